package org.cocos2dx.javascript.wannuo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that calls ILoadMoreListener.onLoadMore() once when its last item becomes
 * visible, and not again until setLoadingFinish() is called.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private ILoadMoreListener mLoadMoreListener;
    private boolean mIsLoading;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadingFinish() {
        mIsLoading = false;
    }

    /**
     * Also called with (0, 0) after a layout changes the visible range, so a list shorter than
     * the screen loads more too.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter adapter = getAdapter();
        if (mIsLoading || mLoadMoreListener == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = -1;
        LayoutManager manager = getLayoutManager();
        // GridLayoutManager 继承自 LinearLayoutManager
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        if (last == adapter.getItemCount() - 1) {
            mIsLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
