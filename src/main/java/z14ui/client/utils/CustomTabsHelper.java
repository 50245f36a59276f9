/*
 * Chooses which installed browser should host a Custom Tab. It asks the PackageManager which
 * activities open a plain web link, then keeps only the packages that also expose a Custom Tabs
 * connection service.
 */
package z14ui.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

public class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    /**
     * Package of a browser that supports Custom Tabs, the default browser first; null if none
     * does.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Any http link works here; it only serves to find the apps that open web pages.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultBrowser = packageManager.resolveActivity(viewIntent, 0);
        // This is null when nothing resolves or the result has no activity info. In that case the
        // loop never returns early and the first supporting package in list order wins.
        String defaultPackage = defaultBrowser != null && defaultBrowser.activityInfo != null
                ? defaultBrowser.activityInfo.packageName : null;
        String found = null;
        List<ResolveInfo> browsers = packageManager.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo browser : browsers) {
            String packageName = browser.activityInfo.packageName;
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(packageName);
            // A package counts only if it resolves the Custom Tabs service. The default browser
            // returns at once; otherwise only the first supporting package is kept.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                if (packageName.equals(defaultPackage)) {
                    return packageName;
                }
                if (found == null) {
                    found = packageName;
                }
            }
        }
        return found;
    }
}
