// Stand-in for SmartRefreshLayout 1.x RefreshFooter: a view shown below the content while it is pulled up.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's footer callbacks have other names and also take the layout and sizes.
 */
public interface RefreshFooter {
    void onStarted();

    void onFinished();
}
