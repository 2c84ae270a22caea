/*
 * Callbacks that DashboardClient forwards to each registered listener for page start, finish and
 * override events.
 */
package com.garbevan.ui.parts;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface DashboardViewListener {
    public void onPageStarted( WebView webview, String url, Bitmap b );
    public void	onPageFinished( WebView webview, String url );
    public void	shouldOverrideUrlLoading( WebView webview, String url );
}
