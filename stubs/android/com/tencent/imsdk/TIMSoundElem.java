// Stand-in for Tencent IM SDK TIMSoundElem: a voice part; its file goes up to the relay server on send and comes back by getSoundToFile.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    String uuid;               // the server's id of the uploaded file, null until uploaded

    /** The local file to send. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Length in seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /** Saves the sound to {@code path} (downloading it from the server) and then calls back. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        TIMManager.getInstance().fetchSound(this, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
