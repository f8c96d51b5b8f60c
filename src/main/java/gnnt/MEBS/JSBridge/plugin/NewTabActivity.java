/*
 * Full-screen WebView page started through newIntent with a url and an optional title. onCreate
 * finds the views, installs a PickImageWebChromeClient whose delegates send picker and permission
 * requests through this activity, and then loads the url. onRequestPermissionsResult and
 * onActivityResult pass the answers back to that client. Back steps through the WebView history
 * before leaving, and links whose scheme is not http or https go to an installed app when one
 * matches. When no title was given, the page's own title replaces the loading text after each
 * load.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.JSBridge.R;
import gnnt.MEBS.JSBridge.core.PickImageWebChromeClient;
import gnnt.MEBS.JSBridge.util.WebViewInit;

import java.util.List;

/**
 * NewTabActivity
 * <p>
 * 新开一个Activity界面加载web页面
 */
public class NewTabActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys; initData reads them back.
     */
    public final static String EXTRA_URL = "extraUrl";
    public final static String EXTRA_TITLE = "extraTitle";

    private String mTitle;
    private String mUrl;

    private WebView mWebView;
    private TextView mTvTitle;

    private PickImageWebChromeClient mWebChromeClient;

    /**
     * Throws on an empty url so callers fail early. The title may be null, and then the page title
     * is shown instead.
     */
    public static Intent newIntent(@NonNull Context context, @Nullable String title, @NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url 不能为空");
        }
        Intent intent = new Intent(context, NewTabActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tab);
        // Order matters: initData sets mTvTitle and calls loadUrl, both of which need the views
        // found in initView, and the clients must be set before the first load so that page goes
        // through mWebViewClient.
        initView();
        initWebSetting();
        initData();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        findViewById(R.id.imgBtn_close).setOnClickListener(this);
        findViewById(R.id.imgBtn_refresh).setOnClickListener(this);
    }

    private void initWebSetting() {
        // A null title makes the picker use its default title. The overrides run the client's
        // requests through this activity, so the answers come back to the two callbacks at the end
        // of this class.
        mWebChromeClient = new PickImageWebChromeClient(this, this, null) {

            @Override
            public void startActivityForResultDelegate(Intent intent, int requestCode) {
                NewTabActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void requestPermissionsDelegate(String[] permissions, int requestCode) {
                ActivityCompat.requestPermissions(NewTabActivity.this, permissions, requestCode);
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        WebViewInit.init(mWebView, this);
    }

    private void initData() {
        Intent intent = getIntent();
        this.mTitle = intent.getStringExtra(EXTRA_TITLE);
        this.mUrl = intent.getStringExtra(EXTRA_URL);

        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(R.string.new_tab_title_loading);
        } else {
            mTvTitle.setText(mTitle);
        }

        // With no url, for example when launched without newIntent, the screen closes at once.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_back) {
            onBackPressed();
        } else if (id == R.id.imgBtn_close) {
            finish();
        } else if (id == R.id.imgBtn_refresh) {
            mWebView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Other schemes such as tel: open in an external app only when queryIntentActivities
            // finds one, and returning true keeps the WebView from loading them. Otherwise false
            // lets the WebView load the url itself. Nothing is launched while the activity is
            // finishing.
            if (!isFinishing() && !url.startsWith("http://") && !url.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title bar changes only when no title was supplied; a null page title clears it.
            if (TextUtils.isEmpty(mTitle)) {
                String temp = view.getTitle();
                if (temp != null) {
                    mTvTitle.setText(view.getTitle());
                } else {
                    mTvTitle.setText("");
                }
            }
            // Runs after every finished page load.
            NotificationPlugin.handleClickIntent(NewTabActivity.this, view);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the chooser client can open the picker or answer the page with
        // null.
        mWebChromeClient.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the picker result on, so the page's pending file callback gets answered.
        mWebChromeClient.handleActivityResult(requestCode, resultCode, data);
    }
}
