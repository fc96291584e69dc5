// Stand-in for LiteAV StopRecordTask: finishes the recording on the record thread.
package com.tencent.rtmp.ugc.recorder;

final class StopRecordTask implements Runnable {

    final UgcRecordBase recorder;
    final boolean notifyListener;

    StopRecordTask(UgcRecordBase recorder, boolean notifyListener) {
        this.recorder = recorder;
        this.notifyListener = notifyListener;
    }

    @Override
    public void run() {
        recorder.finishRecord(notifyListener);
    }
}
