// Stand-in for SmartRefreshLayout 1.x RefreshHeader: a view shown above the content while it is pulled down.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's header callbacks have other names and take more arguments.
 */
public interface RefreshHeader {
    /** The pull reached this share of the trigger distance (1 = release starts the refresh). */
    void onMoving(float percent);

    void onStarted();

    void onFinished();
}
