/*
 * Shows a vertical list in pages of ten rows, where null entries render as plain rows and loaded
 * feed ads replace some of them. initListView seeds the first page and requests ads. When the list
 * asks for more, the footer appears; 500 ms later ten more nulls are appended, the footer hides
 * and ads are requested for that new page. loadFeedAd writes into the last page of mData, which
 * MyAdapter reads to pick each row's view type, and onDestroy destroys the loaded ads and drops
 * pending delayed work.
 */
package org.cocos2dx.javascript.wannuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tkdzjs.stormvolume.R;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.UnionSdk;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.wannuo.widget.ILoadMoreListener;
import org.cocos2dx.javascript.wannuo.widget.LoadMoreRecyclerView;
import org.cocos2dx.javascript.wannuo.widget.LoadMoreView;

public class FeedRecyclerActivity extends Activity {
    /**
     * Main-thread handler for the delayed load-more step; onDestroy clears it so that step cannot
     * run after the activity is destroyed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page size: each load adds this many placeholders, and onLoaded counts ad positions back from
     * the list's end by this amount.
     */
    private static final int LIST_ITEM_COUNT = 10;

    private LoadMoreRecyclerView mListView;
    private MyAdapter myAdapter;
    /**
     * The same list object is handed to MyAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<FeedAd> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_recycler);
        initListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            for (FeedAd feedAd : mData) {
                if (feedAd != null) {
                    feedAd.destroy();
                }
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListView() {
        mListView = findViewById(R.id.my_list);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mData = new ArrayList<>();
        // The first page starts as ten nulls, so ads can later replace slots by index without
        // shifting rows.
        for (int i = 0; i < LIST_ITEM_COUNT; i++) {
            mData.add(null);//先占位
        }
        myAdapter = new MyAdapter(this, mData);
        mListView.setAdapter(myAdapter);
        mListView.setLoadMoreListener(new ILoadMoreListener() {
            @Override
            public void onLoadMore() {
                //模拟加载数据
                if (myAdapter != null) {
                    myAdapter.setLoadMoreVisibility(View.VISIBLE);
                }
                // After 500 ms, setLoadingFinish is called, ten nulls extend the list and
                // loadFeedAd fills that newest page, since its offsets count from the end.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null) {
                            mListView.setLoadingFinish();
                        }
                        for (int i = 0; i < LIST_ITEM_COUNT; i++) {
                            mData.add(null);//模拟刚插入list时情况
                        }
                        myAdapter.setLoadMoreVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                        loadFeedAd();
                    }
                }, 500);
            }
        });
        loadFeedAd();
    }

    private void loadFeedAd() {
        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId(DemoConstants.FEED_SLOT)
                .setAttemptCount(3)
                .setRate(300.0f, 0.0f)
                .build();
        UnionSdk.getAdManager().loadInfoFlowAd(adSlot, new FeedAd.FeedLoadListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(DemoConstants.TAG, code + " : " + message);
            }

            @Override
            public void onLoaded(List<FeedAd> list) {
                if (list != null && list.size() > 0) {
                    // Ads go to offsets 1, 4 and 7 of the last page: with 20 entries and three
                    // ads, positions 11, 14 and 17 are replaced. set keeps the size, so ads take a
                    // row's place instead of being inserted.
                    int index = 1;
                    for (int i = 0; i < list.size(); i++) {
                        Log.d(DemoConstants.TAG, "插入广告 position=" + index);
                        mData.set(mData.size() - LIST_ITEM_COUNT + index, list.get(i));
                        index += 3;
                    }
                    // notifyDataSetChanged makes the adapter ask getItemViewType again, turning
                    // filled slots into ad rows.
                    if (myAdapter != null) {
                        myAdapter.setLoadMoreVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Adapter over the activity's list plus one footer row. View type 1 is an ad, 0 a plain row
     * and -1 the load-more footer, decided in getItemViewType from whether an entry is null.
     */
    private static class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<FeedAd> items;
        /**
         * Created together with the footer holder; until then setLoadMoreVisibility does nothing.
         */
        private LoadMoreView loadMoreView;

        private RequestManager requestManager;

        public MyAdapter(Context context, List<FeedAd> items) {
            this.context = context;
            this.items = items;
            requestManager = Glide.with(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Any type other than 1 and -1 falls to default, which shares the plain-row branch
            // with case 0.
            switch (viewType) {
                case 1:
                    //广告列表项
                    holder = new TemplateAdViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_ad_template, parent, false));
                    break;
                case 0:
                default:
                    //普通列表项
                    holder = new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_normal, parent, false));
                    break;
                case -1:
                    //加载更多
                    loadMoreView = new LoadMoreView(context);
                    loadMoreView.setVisibility(View.GONE);
                    holder = new LoadMoreViewHolder(loadMoreView);
                    break;
            }
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Stays null for plain and footer rows, so only ad rows get a listener below.
            FeedAd feedAd = null;
            if (holder instanceof NormalViewHolder) {
                NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                normalViewHolder.text.setText("Recycler item " + position);
            } else if (holder instanceof TemplateAdViewHolder) {
                // Non-null here, because getItemViewType gives type 1 only to non-null entries.
                feedAd = items.get(position);
                TemplateAdViewHolder adViewHolder = (TemplateAdViewHolder) holder;
                // A recycled holder may still contain the previous ad's view, so it is cleared
                // first; the ad's view may still sit in another holder, so it leaves that one.
                adViewHolder.container.removeAllViews();
                View adView = feedAd.getView();
                if (adView != null) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adViewHolder.container.addView(adView);
                }
            }

            if (holder instanceof LoadMoreViewHolder) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else if (holder instanceof TemplateAdViewHolder) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            } else {
                // Plain rows get a new random color on every bind, so a row's color changes when
                // it scrolls back into view.
                holder.itemView.setBackgroundColor(randomColor());
            }
            if (feedAd != null) {
                feedAd.setListener(new FeedAd.FeedListener() {
                    @Override
                    public void onShow(View view) {
                        Log.d(DemoConstants.TAG, "onAdShow");
                    }

                    @Override
                    public void onClick(View view) {
                        Log.d(DemoConstants.TAG, "onAdClick");
                    }
                });
            }
        }

        /**
         * Each channel is Math.random()*255 truncated, so values run 0 to 254; 0.5 gives 127.
         * Alpha is random too, so some rows come out nearly transparent.
         */
        private int randomColor() {
            int r = Double.valueOf(Math.random() * 255).intValue();
            int g = Double.valueOf(Math.random() * 255).intValue();
            int b = Double.valueOf(Math.random() * 255).intValue();
            int a = Double.valueOf(Math.random() * 255).intValue();
            return Color.argb(a, r, g, b);
        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size()) + 1;//+1 for add load more view
        }

        @Override
        public int getItemViewType(int position) {
            if (items != null) {
                // Positions past the last entry are the footer, e.g. position 20 in a 20-entry
                // list.
                if (position >= items.size()) {
                    // footer
                    return -1;
                }
                //根据广告位
                FeedAd feedAd = items.get(position);
                if (feedAd != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only grid layouts need this. The activity sets a vertical LinearLayoutManager, so
            // there the branch is skipped. With a span count of 3, ads and the footer return 3 and
            // fill a row; other rows return 1.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        if (type == -1 || type == 1) {
                            //加载更多和广告处理
                            return gridManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The staggered-grid counterpart: ad and footer rows are given full span when
            // attached.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                int type = getItemViewType(holder.getLayoutPosition());
                if (type == -1 || type == 1) {
                    //加载更多和广告处理
                    StaggeredGridLayoutManager.LayoutParams stagParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                    stagParams.setFullSpan(true);
                }
            }
        }

        public void setLoadMoreVisibility(int visibility) {
            if (loadMoreView != null) {
                loadMoreView.setVisibility(visibility);
            }
        }

        private static class NormalViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            public NormalViewHolder(View v) {
                super(v);
                text = v.findViewById(R.id.text_idle);
            }
        }

        private static class TemplateAdViewHolder extends RecyclerView.ViewHolder {
            ViewGroup container;

            public TemplateAdViewHolder(View v) {
                super(v);
                // The id comes from the SDK's R class, so listitem_ad_template must use that id.
                container = v.findViewById(com.brasaren.api.R.id.container);
            }
        }

        private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            TextView tipText;
            ProgressBar progressBar;

            public LoadMoreViewHolder(View v) {
                super(v);
                // The footer view is built in code, so it gets full-width, wrap-height params here
                // instead of from a layout.
                v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                tipText = v.findViewById(R.id.tv_load_more_tip);
                progressBar = v.findViewById(R.id.pb_load_more_progress);
            }
        }
    }
}
