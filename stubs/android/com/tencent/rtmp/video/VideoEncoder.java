// Stand-in for LiteAV VideoEncoder: holds one video source's encode parameters.
package com.tencent.rtmp.video;

public class VideoEncoder {

    private EncodeParams params = new EncodeParams();

    public boolean isHardwareEncoding() {
        return params.useHardware;
    }

    public void setEncodeParams(EncodeParams newParams) {
        params = newParams;
    }

    public void setBitrate(int bitrate) {
        params.bitrate = bitrate;
    }

    public static class EncodeParams {
        public int resolution;
        public int bitrate;
        public boolean useHardware;
    }
}
