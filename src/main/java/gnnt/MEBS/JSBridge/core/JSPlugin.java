/*
 * Base for bridge plugins: each names the action it serves and answers a JSRequest with a
 * JSResponse. Synchronous plugins are called straight from JSBridge.handJSEvent. Plugins whose
 * isAsync returns true go through asyncHandleActionRequest, which allows one pending request at a
 * time, posts a runnable to getAsyncHandler, and replies through JSBridge.callbackJS.
 * mAsyncRunnable is the shared pending state: it is set when a request is posted and cleared once
 * a non-null response is sent. onStop stops the plugin for good.
 */
package gnnt.MEBS.JSBridge.core;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.plugin.PluginList;

import java.lang.ref.WeakReference;

public abstract class JSPlugin implements PluginList {
    public static final String TAG = "JSPlugin";

    /**
     * Non-null from the moment a request is posted until a response is sent, and this is all
     * isRunning checks. A handleActionRequest that returns null keeps it set until the plugin
     * calls callback itself.
     */
    private AsyncRequestRunnable mAsyncRunnable;
    /**
     * Set only by onStop and never reset, so a stopped plugin refuses every later async request.
     */
    private boolean mIsStop = false;

    /**
     * 是否是异步Plugin
     * @return boolean true异步，false同步
     */
    public boolean isAsync() {
        return false;
    }

    /**
     * 是否正在运行(异步会用到)
     * @return boolean true：正在运行，false：未运行
     */
    public boolean isRunning() {
        return mAsyncRunnable != null;
    }

    /**
     * 是否已停止
     * @return boolean true：已停止，false：未停止
     */
    public boolean isStop() {
        return mIsStop;
    }

    /**
     * 获取插件名称
     * @return String
     */
    public abstract String getActionName();

    /**
     * 处理请求
     * @param webView WebView
     * @param client JSEventWebClient
     * @param request JSRequest
     * @return JSResponse 响应
     * @throws Exception Exception
     */
    public abstract JSResponse handleActionRequest(@NonNull WebView webView, @NonNull JSEventWebClient client, @NonNull JSRequest request) throws Exception;

    /**
     * 处理请求，异步执行
     * @param webView WebView
     * @param client JSEventWebClient
     * @param request JSRequest
     */
    public void asyncHandleActionRequest(@NonNull WebView webView, @NonNull JSEventWebClient client, @NonNull JSRequest request) {
        // A second request while one is pending, or any request after onStop, is answered at once
        // with code -1 under its own sid.
        if (isStop() || isRunning()) {
            JSBridge.callbackJS(webView, request.sid, new JSResponse(getActionName(), -1, "Plugin is running or stop"));
            Log.w(TAG, "Plugin is running or stop");
            return;
        }

        Handler handler = getAsyncHandler();
        if (handler == null) {
            JSBridge.callbackJS(webView, request.sid, new JSResponse(getActionName(), -1, "getAsyncHandler return null"));
            Log.w(TAG, "getAsyncHandler return null");
            return;
        }

        AsyncRequestRunnable runnable = new AsyncRequestRunnable(webView, client, request);
        // Assigned before posting, so isRunning is already true if another request arrives before
        // the runnable starts.
        mAsyncRunnable = runnable;

        handler.post(mAsyncRunnable);
    }

    /**
     * By default async work runs on the executor's main handler. Override to return another
     * Handler; a null return makes each async request fail with code -1.
     */
    protected Handler getAsyncHandler() {
        return JSBridge.getInstance().getExecutor().getMainHandler();
    }

    /**
     * plugin停止时调用
     */
    public void onStop() {
        // Removes the runnable only if it has not started yet. One already running still finishes,
        // but its callback drops the response because isStop is now true.
        mIsStop = true;
        Handler handler = getAsyncHandler();
        if (handler != null && mAsyncRunnable != null) {
            getAsyncHandler().removeCallbacks(mAsyncRunnable);
        }
    }

    /**
     * 异步请求的响应回调给JS
     * @param response JSResponse
     */
    public void callback(JSResponse response) {
        // Hands a response to the pending request; with none pending, it is dropped.
        if (mAsyncRunnable != null) {
            mAsyncRunnable.callback(response);
        }
    }

    /**
     * 异步请求任务
     */
    public class AsyncRequestRunnable implements Runnable {
        protected WeakReference<WebView> webViewReference;
        protected WeakReference<JSEventWebClient> clientReference;
        protected JSRequest request;

        public AsyncRequestRunnable(@NonNull WebView webView, @NonNull JSEventWebClient client, @NonNull JSRequest request) {
            this.webViewReference = new WeakReference<>(webView);
            this.clientReference = new WeakReference<>(client);
            this.request = request;
        }

        @Override
        public void run() {
            JSResponse response = null;
            try {
                // The weak references may already be cleared here, so handleActionRequest can
                // receive null despite @NonNull.
                response = handleActionRequest(webViewReference.get(), clientReference.get(), request);
            } catch (Exception e) {
                Log.w("tag", "plugin error:" + e.getMessage());
                response = new JSResponse(getActionName(), -1, "plugin error:" + e.getMessage());
            }
            callback(response);
        }

        public void callback(@Nullable JSResponse response) {
            // A null response keeps the request pending, which lets a plugin return null and
            // deliver later through JSPlugin.callback. A stopped plugin never replies.
            if (isStop() || response == null)
                return;

            JSBridge.callbackJS(webViewReference.get(), request.sid, response);

            // Cleared after sending, so the next request is accepted.
            mAsyncRunnable = null;
        }
    }
}
