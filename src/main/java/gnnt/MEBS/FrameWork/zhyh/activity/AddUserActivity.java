package gnnt.MEBS.FrameWork.zhyh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;

/**
 * A titled web page: extras "ADDURL" (the page) and "title". The framework's other page screens
 * are this screen with another source of page and title.
 */
public class AddUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        ((TextView) findViewById(R.id.tv_title)).setText(getPageTitle());
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        String url = getPageUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("ADDURL");
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
