package jp.eltebex.bluestcresttrialbase;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView (robolectric.properties names it), which also keeps every URL loaded in order: the pages and
 * the scripts that answer their native requests, which the start writes down.
 */
@Implements(WebView.class)
public class StartWebViewShadow extends ShadowWebView {

    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loaded.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
