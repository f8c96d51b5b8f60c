/*
 * Applies the WebView settings used by the JS bridge pages, and tears a WebView down.
 */
package gnnt.MEBS.JSBridge.util;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 的通用设置
 */
public class WebViewInit {

    public static void init(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        // JSBridge 通过 prompt 通信，必须开启 JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Compatibility mode lets an HTTPS page load some HTTP content, such as images, instead of
        // blocking all mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // Stops loading and detaches the view from its parent, so it is out of the view hierarchy
        // before destroy().
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
