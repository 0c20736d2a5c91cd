package org.cocos2dx.javascript.wannuo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tkdzjs.stormvolume.R;

/**
 * The list footer: a progress bar (pb_load_more_progress) and a tip (tv_load_more_tip) from
 * layout load_more_view.
 */
public class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.load_more_view, this, true);
    }
}
