/*
 * Reacts to a package being installed: it removes that package's entry from the tt and ks ad
 * caches and reports an install event for each entry found, and it asks GdtAdLoader to drop its
 * entry as well. Other actions are ignored.
 */
package com.pelridex.union.sdk.adload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.AdCache;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.TtAdLoader;

public final class PackageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // The package name is the scheme-specific part of the intent's data URI. Any
            // exception, such as a null intent or missing data, is caught and ignored.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (TtAdLoader.adCache != null && TtAdLoader.adCache.size() != 0) {
                    AdInfo adInfo = TtAdLoader.adCache.remove(packageName);
                    if (adInfo != null) {
                        AdEventReporter.reportAdInstalled(adInfo);
                    }
                }
                GdtAdLoader.removeAdCache(packageName);
                if (AdCache.ads != null && AdCache.ads.size() != 0) {
                    AdInfo adInfo = AdCache.ads.remove(packageName);
                    if (adInfo != null) {
                        AdEventReporter.reportAdInstalled(adInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
