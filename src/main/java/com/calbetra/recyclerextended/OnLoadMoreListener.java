/*
 * Callback that LoadMoreAdapter invokes when scrolling nears the end of its items.
 */
package com.calbetra.recyclerextended;

public interface OnLoadMoreListener {
    void onLoadMore();
}
