/*
 * Hosts a WebView that loads pages through JSBridge, with a chrome client that sends file picking
 * and permission requests back through this fragment. onCreateView builds the WebView, attaches
 * the clients and the bridge, and registers plugins. onViewCreated then loads any URL stored
 * earlier, and loadUrl can switch pages later. Each loadUrl sets mReloading, and the next
 * onPageFinished clears it and wipes history, so back navigation cannot return to the page shown
 * before the reload. Links whose scheme is not http, https or file are handed to an outside
 * activity instead of loading in the WebView.
 */
package gnnt.MEBS.FrameWork.zhyh.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.util.WebJumpPlugin;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.PickImageWebChromeClient;
import gnnt.MEBS.JSBridge.plugin.NotificationPlugin;
import gnnt.MEBS.JSBridge.util.WebViewInit;

import java.util.List;

/**
 * Web 页面加载Fragment
 */
public class BridgeWebFragment extends BaseFragment {
    /**
     * Stored even when no WebView exists yet, so a URL passed before the view is built is loaded
     * in onViewCreated.
     */
    private String mUrl;
    private PickImageWebChromeClient mWebChromeClient;
    private WebView mWebView;
    // 是否处于重新加载中，加载完成后清除历史记录
    private boolean mReloading = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);

        // The WebView must be looked up before initWebSetting, which dereferences mWebView
        // throughout.
        mWebView = (WebView) rootView.findViewById(R.id.webView);
        // 初始化Web页面设置
        initWebSetting();
        // 注册插件
        registerPlugins();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 首次加载页面
        if (!TextUtils.isEmpty(mUrl)) {
            // A loadUrl call made before the view existed only stored mUrl because mWebView was
            // null, so the first real load happens here.
            loadUrl(mUrl);
        }
    }

    /**
     * 隐藏或再次显示的时候调用，隐藏后把页面内容清空
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Showing the fragment again does not reload, so the page stays blank until loadUrl is
            // called again.
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * 初始化WebView的基本配置
     */
    private void initWebSetting() {
        // 设置WebViewClient
        mWebView.setWebViewClient(mWebViewClient);

        // Without a context and activity, the chrome client, bridge registration and WebViewInit
        // setup are all skipped and only a warning is logged.
        if (getContext() != null && getActivity() != null) {
            mWebChromeClient = new PickImageWebChromeClient(getContext(), getActivity(), null) {
                @Override
                public void startActivityForResultDelegate(Intent intent, int requestCode) {
                    // Started from the fragment so the result comes back to this fragment's
                    // onActivityResult, which forwards it to handleActivityResult.
                    BridgeWebFragment.this.startActivityForResult(intent, requestCode);
                }

                @Override
                public void requestPermissionsDelegate(String[] permissions, int requestCode) {
                    // Requested from the fragment so the answer reaches onRequestPermissionsResult
                    // below, which forwards it to the chrome client.
                    BridgeWebFragment.this.requestPermissions(permissions, requestCode);
                }
            };
            mWebChromeClient.setDebug(false);
            // 设置允许弹出对话框
            mWebView.setWebChromeClient(mWebChromeClient);

            // 注册JSBridge到Javascript
            JSBridge.getInstance().registerToJavascript(mWebView);

            // 初始化WebViewInit，进行一些WebView的通用设置
            WebViewInit.init(mWebView, getContext());
        } else {
            Log.w("WebFragment", "Init PickImageWebChromeClient failed");
        }
    }

    /**
     * 注册JSBridge的扩展插件
     */
    private void registerPlugins() {
        // 向第三方App跳转插件
        JSBridge.getInstance().getJSPluginManager().registerPlugin(new WebJumpPlugin());
        // The app name is passed as the notification title, and the same drawable fills both icon
        // parameters.
        JSBridge.getInstance().getJSPluginManager().registerPlugin(new NotificationPlugin(getContext(), getString(R.string.app_name), R.drawable.framework_notification, R.drawable.framework_notification));
    }

    /**
     * 根据传入的URL地址加载Web页面
     *
     * @param url 对应的URL地址
     */
    public void loadUrl(String url) {
        this.mUrl = url;
        if (mWebView != null) {
            // 加载前清除缓存
            mWebView.clearCache(true);
            // Set before loading so the onPageFinished for this URL clears the history left by the
            // previous page.
            mReloading = true;
            mWebView.loadUrl(url);
        }
    }

    /**
     * WebView的视图销毁时，调用WebViewInit的destroy()方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁WebView相关信息
        WebViewInit.destroy(mWebView);
    }

    /**
     * 实现WebView页面的回退
     *
     * @return 是否已处理回退
     */
    @Override
    public boolean onBackPressed() {
        boolean backResult = false;
        // Returns true only when the WebView stepped back in its own history. Because history is
        // cleared after each loadUrl, the first page of a load returns false and the caller
        // handles back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            backResult = true;
        }
        return backResult;
    }

    /**
     * 处理权限申请后的返回结果，转交给WebChromeClient处理
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWebChromeClient.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理其他Activity的返回结果，转交给WebChromeClient处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebChromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置WebViewClient来监听WebView网络请求变化
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean dealResult = false;
            // For example, "tel:123" becomes an ACTION_VIEW intent, which is started only if some
            // activity resolves it. True is returned either way, so the WebView never tries to
            // load such a URL itself. The isDetached check comes first because getContext is used
            // next.
            if (!isDetached() && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = getContext().getPackageManager();
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                    startActivity(intent);
                }
                dealResult = true;
            }
            return dealResult;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mReloading) {
                mReloading = false;
                mWebView.clearHistory();
            }
            // Called after every finished page, including the about:blank load made when the
            // fragment is hidden.
            NotificationPlugin.handleClickIntent(getActivity(), view);
        }
    };
}
