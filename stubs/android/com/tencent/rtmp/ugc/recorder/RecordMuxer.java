// Stand-in for LiteAV RecordMuxer: writes track 0 (video) and track 1 (audio) to an MP4 with MediaMuxer.
package com.tencent.rtmp.ugc.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.tencent.rtmp.TXLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaMuxer takes no tracks once started, so start() only asks for it: muxing begins when the
 * audio track (and, with hasVideo, the video track) has been added as well. Samples before that are refused.
 */
public class RecordMuxer {

    private final MediaMuxer muxer;
    private final boolean hasVideo;
    private final int[] muxerTrack = {-1, -1};
    private boolean startAsked;
    private boolean muxing;
    private boolean released;

    public RecordMuxer(String path, boolean hasVideo) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.hasVideo = hasVideo;
    }

    public synchronized void start() {
        startAsked = true;
        startIfReady();
    }

    public synchronized void addTrack(int track, MediaFormat format) {
        if (track < 0 || track > 1 || (track == 0 && !hasVideo) || muxing || released || muxerTrack[track] >= 0) {
            return;
        }
        muxerTrack[track] = muxer.addTrack(format);
        startIfReady();
    }

    private void startIfReady() {
        boolean tracksIn = muxerTrack[1] >= 0 && (!hasVideo || muxerTrack[0] >= 0);
        if (startAsked && tracksIn && !muxing && !released) {
            muxer.start();
            muxing = true;
        }
    }

    public synchronized boolean writeSample(RecordMuxer.Sample sample) {
        if (!muxing || sample.track < 0 || sample.track > 1 || muxerTrack[sample.track] < 0 || sample.info.size <= 0) {
            return false;
        }
        muxer.writeSampleData(muxerTrack[sample.track], sample.data, sample.info);
        return true;
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        try {
            if (muxing) {
                muxer.stop();
            }
        } catch (IllegalStateException e) {
            TXLog.e("TXUGCRecord", "record: muxer stop error " + e);
        } finally {
            muxing = false;
            muxer.release();
        }
    }

    public static class Sample {
        final int track;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info;

        public Sample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.track = track;
            this.data = data;
            this.info = info;
        }
    }
}
