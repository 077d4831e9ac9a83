package com.norvino.sopan.bean.event;

/**
 * The host of the group detail pages: a page calls onStopRefresh when its load ends.
 */
public interface EventListener {
    void onStopRefresh();
}
