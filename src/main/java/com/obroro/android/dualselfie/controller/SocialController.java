/*
 * Opens Play Store pages from a given Context, each with a one-step fallback. Both methods try one
 * URL with ACTION_VIEW and, when no activity handles it, retry with the other form: rankApp tries
 * the market: scheme first and then the https page, while developerApps tries the web URL first
 * and then the market: search. The fallback request sets no error callback, so a second failure is
 * dropped silently.
 */
package com.obroro.android.dualselfie.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obroro.android.dualselfie.builder.IntentBuilder;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SocialController {
    private static final String MARKET_URL = "market://details?id=com.obroro.android.dualselfie";
    private static final String HTTP_MARKET_URL = "https://play.google.com/store/apps/details?id=com.obroro.android.dualselfie";
    private static final String MARKET_DEVELOPER_URL = "market://search?q=pub:Obroro";
    private static final String HTTP_DEVELOPER_MARKET_URL = "http://play.google.com/store/search?q=pub:Obroro";

    /**
     * context is final because the fallback Runnable builds a new request from it after the first
     * start fails.
     */
    public void rankApp(final Context context) {
        IntentBuilder.from(context).action(Intent.ACTION_VIEW).data(Uri.parse(MARKET_URL))
                .error(new Runnable() {
            @Override
            public void run() {
                IntentBuilder.from(context).action(Intent.ACTION_VIEW)
                        .data(Uri.parse(HTTP_MARKET_URL)).start();
            }
        }).start();
    }

    public void developerApps(final Context context) {
        IntentBuilder.from(context).action(Intent.ACTION_VIEW).data(Uri.parse(HTTP_DEVELOPER_MARKET_URL))
                .error(new Runnable() {
            @Override
            public void run() {
                IntentBuilder.from(context).action(Intent.ACTION_VIEW)
                        .data(Uri.parse(MARKET_DEVELOPER_URL)).start();
            }
        }).start();
    }

    public void shareApp(final Context context) {
    }

    public void shareImage(final Uri uri) {
    }

}
