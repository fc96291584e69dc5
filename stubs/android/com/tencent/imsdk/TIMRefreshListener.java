// Stand-in for Tencent IM SDK TIMRefreshListener: told after login and when conversations with new peers appear.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
