// Stand-in for LiteAV LivePublisherCore: the pusher's state that the event tasks read and change.
package com.tencent.rtmp;

import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.video.BeautySurface;
import com.tencent.rtmp.video.VideoEncoder;

public class LivePublisherCore {

    TXLivePushConfig config;
    boolean isPushing;
    BeautySurface beautySurface;
    VideoEncoder screenCapture;
    VideoEncoder rawBufferPublisher;
    int rawDataType;
    TXCloudVideoView videoView;
    int surfaceOption;
    int beautyLevel;
    int mirrorMode = -1;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    ITXLivePushListener pushListener;

    /** Encode parameters from the config: its resolution, bitrate and hardware setting. */
    static VideoEncoder.EncodeParams buildEncodeParams(LivePublisherCore core, boolean rawInput, boolean convert) {
        // rawInput and convert describe the raw-buffer source's input; these params carry no such field.
        VideoEncoder.EncodeParams params = new VideoEncoder.EncodeParams();
        if (core.config != null) {
            params.resolution = core.config.mVideoResolution;
            params.bitrate = core.config.mVideoBitrate;
            params.useHardware = core.config.hardwareAcceleration;
        }
        return params;
    }

    /** Event -1307: the connection is gone, so the push ends. */
    static void handleDisconnect(LivePublisherCore core) {
        core.isPushing = false;
    }

    void stopVideoCapture() {
        beautySurface = null;
    }

    void handlePushError() {
        isPushing = false;
    }

    /** Takes the config and hands its encode parameters to every source present. */
    void setConfig(TXLivePushConfig newConfig) {
        config = newConfig;
        if (beautySurface != null) {
            beautySurface.resetEncodeParams(buildEncodeParams(this, false, false));
        }
        if (screenCapture != null) {
            screenCapture.setEncodeParams(buildEncodeParams(this, false, false));
        }
        if (rawBufferPublisher != null) {
            rawBufferPublisher.setEncodeParams(buildEncodeParams(this, true, rawDataType != 3));
        }
    }
}
