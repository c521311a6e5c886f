/*
 * UI helpers: a short toast, and a web page shown in a full-screen dialog owned by the caller's
 * activity.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class SUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void openWebView(Activity activity, String url) {
        openWebView(activity, url, false);
    }

    /**
     * Shows url in a WebView that fills a full-screen dialog.
     */
    public static void openWebView(Activity activity, String url, boolean fromAcid) {
        WebView webView = new WebView(activity);
        // JavaScript is enabled for the page. The plain WebViewClient keeps link clicks inside
        // this WebView instead of handing them to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The dialog keeps the default cancelable state, so Back closes it.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }
}
