// Stand-in for LiteAV MediaCapture: base of a capture source; passes formats and, while started, frames to its callback.
package com.tencent.rtmp.ugc.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class MediaCapture {

    private static final int[] AAC_SAMPLE_RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    protected boolean useSoftEncoder = true;
    private final MediaCapture.Callback callback;
    private volatile boolean started;

    public MediaCapture(Context context, MediaCapture.Callback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** The AAC sampling-frequency index of the rate, or of the nearest listed rate. */
    protected int getSampleRateIndex(int sampleRate) {
        int best = 0;
        for (int i = 1; i < AAC_SAMPLE_RATES.length; i++) {
            if (Math.abs(AAC_SAMPLE_RATES[i] - sampleRate) < Math.abs(AAC_SAMPLE_RATES[best] - sampleRate)) {
                best = i;
            }
        }
        return best;
    }

    protected void sendMediaFormat(int track, MediaFormat format) {
        if (callback != null) {
            callback.onMediaFormat(track, format);
        }
    }

    protected void sendEncodedFrame(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started && callback != null) {
            callback.onEncodedFrame(track, data, info);
        }
    }

    public interface Callback {
        void queueTask(Runnable task);

        void onMediaFormat(int track, MediaFormat format);

        void onEncodedFrame(int track, ByteBuffer data, MediaCodec.BufferInfo info);
    }
}
