// Stand-in for Tencent IM SDK TIMValueCallBack: the answer to a call that returns a value (on the main thread).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
