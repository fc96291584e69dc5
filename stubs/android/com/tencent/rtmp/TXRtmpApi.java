// Stand-in for LiteAV TXRtmpApi: only the callback type the mic capture keeps.
package com.tencent.rtmp;

public final class TXRtmpApi {

    /** Nothing here calls back through it, so it has no methods. */
    public interface Callback {
    }
}
