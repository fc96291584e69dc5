// Stand-in for LiteAV TXRecordCommon: the background-music notify type.
package com.tencent.rtmp.ugc;

public final class TXRecordCommon {

    public interface ITXBGMNotify {
        /** 0 when the music played to its end. */
        void onBGMComplete(int result);
    }
}
