// Stand-in for LiteAV AddTrackTask: adds a track's format to the muxer on the record thread.
package com.tencent.rtmp.ugc.recorder;

import android.media.MediaFormat;

final class AddTrackTask implements Runnable {

    final UgcRecordBase recorder;
    final int track;
    final MediaFormat format;

    AddTrackTask(UgcRecordBase recorder, int track, MediaFormat format) {
        this.recorder = recorder;
        this.track = track;
        this.format = format;
    }

    @Override
    public void run() {
        recorder.addTrack(track, format);
    }
}
