// Stand-in for LiteAV AudioEncodeThread: queues PCM and hands it to a sink on its own thread.
package com.tencent.rtmp.audio;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioEncodeThread extends Thread {

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final TXAudioRecorder.OnRecordListener sink;
    private volatile boolean stopRequested;

    public AudioEncodeThread(TXAudioRecorder.OnRecordListener sink) {
        super("AudioEncodeThread");
        this.sink = sink;
    }

    public void addPcm(byte[] pcm) {
        if (!stopRequested) {
            queue.offer(pcm);
        }
    }

    /** The thread hands on what is already queued, then ends. */
    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] pcm = queue.poll(20L, TimeUnit.MILLISECONDS);
                if (pcm != null) {
                    sink.onRecordPcm(pcm);
                } else if (stopRequested) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
