// Stand-in for LiteAV TXAudioRecorder: reads mic PCM with AudioRecord and hands it to a listener.
package com.tencent.rtmp.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class TXAudioRecorder {

    private int sampleRate = 48000;
    private int channels = 1;
    private int bits = 16;
    private volatile OnRecordListener listener;
    private volatile boolean running;
    private AudioRecord record;
    private Thread thread;

    public void setAudioParam(int sampleRate, int channels, int bits) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bits = bits;
    }

    public void setRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /** Opens the mic; PCM is read in chunks of 1024 samples, one AAC frame each. */
    public synchronized void start() {
        if (record != null) {
            return;
        }
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int chunk = 1024 * channels * bits / 8;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
        final AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, encoding,
                Math.max(minSize, chunk * 2));
        if (r.getState() != AudioRecord.STATE_INITIALIZED) {
            r.release();
            throw new IllegalStateException("microphone not available");
        }
        r.startRecording();
        record = r;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    byte[] buf = new byte[chunk];
                    int n = r.read(buf, 0, chunk);
                    if (n < 0) {
                        break;
                    }
                    OnRecordListener l = listener;
                    if (n > 0 && l != null) {
                        l.onRecordPcm(n == chunk ? buf : Arrays.copyOf(buf, n));
                    }
                }
            }
        }, "TXAudioRecorder");
        thread.start();
    }

    public synchronized void stop() {
        if (record == null) {
            return;
        }
        running = false;
        record.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.release();
        record = null;
        thread = null;
    }

    public interface OnRecordListener {
        void onRecordPcm(byte[] pcm);
    }
}
