// Stand-in for LiteAV BeautySurface: a camera source's encode parameters, surface option and beauty levels.
package com.tencent.rtmp.video;

public class BeautySurface extends VideoEncoder {

    private int surfaceOption;
    private int beautyLevel;
    private int whiteningLevel;

    /** Restarts the encoder with new parameters; without a real encoder that is taking them. */
    public void resetEncodeParams(EncodeParams params) {
        setEncodeParams(params);
    }

    public void setSurfaceOption(int option) {
        surfaceOption = option;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhiteningLevel(int level) {
        whiteningLevel = level;
    }

    // No GL filter chain runs here, so the refreshes below have nothing to redraw.

    public static void updateSurfaceFilter() {
    }

    public static void updateRenderState() {
    }

    public static void updateBeautyFilter() {
    }

    public static void updateWhiteningFilter() {
    }
}
