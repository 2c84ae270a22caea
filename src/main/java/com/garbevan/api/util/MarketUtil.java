package com.garbevan.api.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    public static final void gotoAndroidMarket(Context activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * check the uri is a package search on the google market
     */
    public static boolean isAndroidMarketApp(String uri) {
        return uri.indexOf("market://search?q=pname:") == 0;
    }

    public static boolean isAuoneMarket(String uri) {
        return uri.indexOf("auonemkt://details?id=") == 0;
    }

    public static final void searchAndroidMarketForDeveloper(Context activity, String query) {
        gotoAndroidMarket(activity, "market://search?q=pub:" + query);
    }

    /**
     * @param activity the context object which launches market activity
     * @param package_name package name to find
     */
    public static final void searchAndroidMarketForPackage(Context activity, String package_name) {
        gotoAndroidMarket(activity, "market://search?q=pname:" + package_name);
    }

    public static final void searchAndroidMarketForString(Context activity, String query) {
        gotoAndroidMarket(activity, "market://search?q=" + query);
    }

}
