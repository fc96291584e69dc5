// Stand-in for Tencent IM SDK TIMUserConfig: the per-login settings (the refresh listener) given to TIMManager.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMRefreshListener refreshListener;

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    TIMRefreshListener refreshListener() {
        return refreshListener;
    }
}
