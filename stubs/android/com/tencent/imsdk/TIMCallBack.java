// Stand-in for Tencent IM SDK TIMCallBack: the answer to a call that returns nothing (on the main thread).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
