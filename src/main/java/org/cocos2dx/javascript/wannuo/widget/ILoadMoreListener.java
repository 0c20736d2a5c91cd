package org.cocos2dx.javascript.wannuo.widget;

/**
 * Called by LoadMoreRecyclerView when the list reaches its last item.
 */
public interface ILoadMoreListener {
    void onLoadMore();
}
