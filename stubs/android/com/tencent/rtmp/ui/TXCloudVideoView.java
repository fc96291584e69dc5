// Stand-in for LiteAV TXCloudVideoView: owns the beauty surface and whether it is used.
package com.tencent.rtmp.ui;

import com.tencent.rtmp.video.BeautySurface;

public class TXCloudVideoView {

    private final BeautySurface beautySurface = new BeautySurface();
    private boolean useBeautyView;

    public BeautySurface getBeautySurfaceView() {
        return beautySurface;
    }

    public void setUseBeautyView(boolean use) {
        useBeautyView = use;
    }
}
