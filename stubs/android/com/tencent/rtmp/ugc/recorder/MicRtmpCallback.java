// Stand-in for LiteAV MicRtmpCallback: the mic capture's push callback; nothing calls back through it here.
package com.tencent.rtmp.ugc.recorder;

import com.tencent.rtmp.TXRtmpApi;

final class MicRtmpCallback implements TXRtmpApi.Callback {

    final MicCapture micCapture;

    MicRtmpCallback(MicCapture micCapture) {
        this.micCapture = micCapture;
    }
}
