/*
 * Shows a bank page in a WebView, with the title and url taken from the intent. finish is
 * overridden, so the back arrow and every other call to finish record the update flag for this
 * page's type.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.util.SharedPreferencesUtil;

/**
 * 银行确认页面：出入金、签约、解约需要到银行确认时打开。关闭后记下类型，
 * 相应页面回到前台时据此刷新（SharedPreferencesUtil.getUpdateData）
 */
public class BankConfirmWebActivity extends Activity {

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m6b_bank_confirm_web_layout);
        // Stored as given; it is null when the intent lacks the extra.
        mType = getIntent().getStringExtra("BankConfirmWebType");
        ((TextView) findViewById(R.id.m6b_tv_title_content)).setText(getIntent().getStringExtra("BankConfirmWebActivityTitle"));
        findViewById(R.id.m6b_iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.m6b_wv_bank_confirm);
        // JavaScript is enabled for the bank page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("ADDURL"));
    }

    @Override
    public void finish() {
        // The flag is written before super.finish, so it is in place before the previous page
        // resumes and reads it.
        new SharedPreferencesUtil(this).setUpdateData(true, mType);
        super.finish();
    }
}
