// Stand-in for LiteAV TXAudioSoftEncoder: encodes PCM to raw AAC-LC frames with MediaCodec.
package com.tencent.rtmp.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class TXAudioSoftEncoder {

    private MediaCodec codec;
    private int bytesPerSecond;
    private long inputTimeUs;
    private final ArrayDeque<byte[]> frames = new ArrayDeque<>();

    public synchronized void init(int sampleRate, int channels, int bits) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            throw new IllegalStateException("no AAC encoder", e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        bytesPerSecond = sampleRate * channels * bits / 8;
        inputTimeUs = 0L;
    }

    /** Feeds the PCM in and returns the next AAC frame out, or null while the codec has none ready. */
    public synchronized byte[] encode(byte[] pcm) {
        if (codec == null) {
            return null;
        }
        int offset = 0;
        while (offset < pcm.length) {
            int in = codec.dequeueInputBuffer(10000L);
            if (in < 0) {
                break;
            }
            ByteBuffer buf = codec.getInputBuffer(in);
            buf.clear();
            int n = Math.min(pcm.length - offset, buf.remaining());
            buf.put(pcm, offset, n);
            codec.queueInputBuffer(in, 0, n, inputTimeUs, 0);
            inputTimeUs += n * 1000000L / bytesPerSecond;
            offset += n;
            drain();
        }
        drain();
        return frames.poll();
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        while ((out = codec.dequeueOutputBuffer(info, 0L)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out < 0) {
                continue;
            }
            // The codec config (csd) is skipped: the caller builds its own.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer buf = codec.getOutputBuffer(out);
                buf.position(info.offset);
                buf.limit(info.offset + info.size);
                byte[] frame = new byte[info.size];
                buf.get(frame);
                frames.add(frame);
            }
            codec.releaseOutputBuffer(out, false);
        }
    }

    public synchronized void unInit() {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        codec.release();
        codec = null;
        frames.clear();
    }
}
