/*
 * Reuses the whole dialog and click handling and changes only the view: createListView returns a
 * GridView, so items fill three per row, left to right.
 */
package internal.sdk.core.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 更多游戏样式二：宫格（每行 3 个）。点击一项用浏览器打开该游戏的 link。
 */
public class MoreGameStyleTwo extends MoreGameStyleOne {
    public static MoreGameStyleTwo instance;

    @Override
    protected AbsListView createListView(Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        return gridView;
    }
}
