/*
 * Builds, in code, a modal dialog with a message and up to two tappable links whose URLs come from
 * hrsdk; each link opens with an ACTION_VIEW intent. Agreeing writes AgreementDialog=true through
 * SpStore, so SpStore.init must already have run. Declining only closes the dialog and stores
 * nothing. Either way, nothing else is notified; callers learn the outcome only by reading the
 * stored flag.
 */
package internal.sdk.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaren.api.hrsdk;
import com.prefs.store.SpStore;

/**
 * 用户协议与隐私政策弹窗。同意后记录 "AgreementDialog"=true，hrsdk.init 不再自动弹出。
 */
public class AgreementDialog {
    public static AgreementDialog instance;

    public void show(final Activity activity) {
        // Converts 16 dp to pixels. Example: density 2.0 gives 32 px of padding on the left, top
        // and right.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        TextView text = new TextView(activity);
        text.setText("欢迎使用！请阅读并同意《用户协议》和《隐私政策》后开始游戏。");
        layout.addView(text);
        addLink(activity, layout, "《用户协议》", hrsdk.urlUserAgreement);
        addLink(activity, layout, "《隐私政策》", hrsdk.urlPrivacyPolicy);

        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpStore.put("AgreementDialog", true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining leaves the stored flag unset, so a later check of
                        // AgreementDialog still finds it missing.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 未设置地址（setUserAgreementAndPrivacyPolicyUrl 未调用）时不显示该链接
     */
    private void addLink(final Activity activity, LinearLayout layout, String title, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TextView link = new TextView(activity);
        link.setText(title);
        link.setTextColor(0xFF1E88E5);
        // The gap above each link is half the layout's top padding. Example: 32 px of padding
        // gives a 16 px gap.
        link.setPadding(0, layout.getPaddingTop() / 2, 0, 0);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        layout.addView(link);
    }
}
