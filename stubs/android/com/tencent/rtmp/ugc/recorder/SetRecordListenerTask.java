// Stand-in for LiteAV SetRecordListenerTask: sets the record listener on the record thread.
package com.tencent.rtmp.ugc.recorder;

final class SetRecordListenerTask implements Runnable {

    final UgcRecordBase recorder;
    final UgcRecordBase.RecordListener listener;

    SetRecordListenerTask(UgcRecordBase recorder, UgcRecordBase.RecordListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        recorder.listener = listener;
    }
}
