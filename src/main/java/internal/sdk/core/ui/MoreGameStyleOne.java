/*
 * Shows the games in a plain Dialog. Each row's text comes from an entry's name, and tapping a row
 * opens that entry's link with ACTION_VIEW. createListView is the only hook a subclass overrides
 * to change the layout; the adapter, click handling and dialog stay shared. It builds views, so it
 * must run on the main thread.
 */
package internal.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多游戏样式一：列表。点击一项用浏览器打开该游戏的 link。
 */
public class MoreGameStyleOne {
    public static MoreGameStyleOne instance;

    /**
     * @param games 服务器返回的 data：[{"name","icon","link"}, ...]
     */
    public void show(final Context context, final JSONArray games) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            // Each entry must be a JSON object. A missing name gives an empty row.
            names.add(games.optJSONObject(i).optString("name"));
        }
        AbsListView listView = createListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same array the names came from, so row i opens
                // entry i's link.
                JSONObject game = games.optJSONObject(position);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.optString("link"))));
            }
        });
        Dialog dialog = new Dialog(context);
        dialog.setTitle("更多游戏");
        dialog.setContentView(listView);
        dialog.show();
    }

    /**
     * 展示游戏的列表控件；样式二换成宫格
     */
    protected AbsListView createListView(Context context) {
        return new ListView(context);
    }
}
