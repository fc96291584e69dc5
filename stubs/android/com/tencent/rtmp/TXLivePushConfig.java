// Stand-in for LiteAV TXLivePushConfig: the push settings the event tasks read and change.
package com.tencent.rtmp;

public class TXLivePushConfig {

    public int mVideoResolution;
    public int mVideoBitrate;
    public boolean mVideoEncoderXMirror;
    public int mBeautyLevel;
    public int mWhiteningLevel;
    boolean hardwareAcceleration = true;

    public void setHardwareAcceleration(boolean on) {
        hardwareAcceleration = on;
    }
}
