// Stand-in for LiteAV ITXLivePushListener: receives the pusher's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);
}
