/*
 * Routes JavaScript requests from a WebView to native plugins and sends the replies back. One
 * lazily built instance owns an Executor and a JSPluginManager; building it starts the executor
 * and tries to register one instance of each class in PluginList.PluginClassList. Requests arrive
 * as prompt() messages, which handJSEvent parses into a JSRequest and dispatches by action name.
 * Each is answered either at once through the JsPromptResult or later through callbackJS, which
 * calls JSBridge.response in the page. destroy stops the executor and every registered plugin and
 * drops the instance, so the next getInstance builds a new one.
 */
package gnnt.MEBS.JSBridge.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;

import gnnt.MEBS.JSBridge.excutor.Executor;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.plugin.PluginList;
import gnnt.MEBS.JSBridge.util.JsonUtil;

public class JSBridge {
    private static final String TAG = JSBridge.class.getSimpleName();

    /**
     * Both arguments land inside single-quoted JS string literals, which is why callbackJS passes
     * each through escapeJsString first.
     */
    private static final String CALL_JS_FORMAT = "javascript:JSBridge.response('%s','%s')";

    private Executor mExecutor;
    private JSPluginManager mJSPluginManager;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance; destroy clears it under the same JSBridge.class lock.
     */
    private static volatile JSBridge sInstance;

    /**
     * 获取实例
     * @return JSBridge
     */
    public static JSBridge getInstance() {
        if (sInstance == null) {
            synchronized (JSBridge.class) {
                if (sInstance == null) {
                    sInstance = new JSBridge();
                }
            }
        }
        return sInstance;
    }

    private JSBridge() {
        mExecutor = new Executor();
        mJSPluginManager = new JSPluginManager();

        init();
    }

    public void init() {
        mExecutor.start();

        // 注册插件
        for (Class<? extends JSPlugin> clz : PluginList.PluginClassList) {
            try {
                // newInstance needs an accessible no-argument constructor. The two caught failures
                // are logged and that plugin is skipped. An exception thrown by the constructor
                // itself, or by registerPlugin for an empty action name, escapes init.
                JSPlugin plugin = clz.newInstance();
                mJSPluginManager.registerPlugin(plugin);
            } catch (InstantiationException e) {
                Log.w(TAG, "init plugin " + clz.getSimpleName() + " error:" + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.w(TAG, "init plugin " + clz.getSimpleName() + " error:" + e.getMessage());
            }
        }
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public JSPluginManager getJSPluginManager() {
        return mJSPluginManager;
    }

    /**
     * Returns true only when message parses to a JSRequest with a non-empty action, and in that
     * case result is always confirmed. Otherwise result is untouched, and false lets onJsPrompt
     * fall back to default prompt handling. Example: an action with no registered plugin is
     * confirmed with a JSResponse of code -1 and the text Not found the '<action>' plugin.
     */
    public boolean handJSEvent(WebView webView, JSEventWebClient client, String url, String message, JsPromptResult result) {
        if (!TextUtils.isEmpty(message)) {
            JSRequest request = null;
            try {
                request = JsonUtil.parseFromJson(message, JSRequest.class);
            } catch (JsonSyntaxException e) {
                // Do nothing...
            }
            if (request != null && !TextUtils.isEmpty(request.action)) {
                JSPlugin plugin = getJSPluginManager().getPlugin(request.action);
                if (plugin != null) {
                    if (plugin.isAsync()) {
                        plugin.asyncHandleActionRequest(webView, client, request);
                        // The prompt returns at once with no value; the real reply reaches the
                        // page later through callbackJS, keyed by request.sid.
                        result.confirm();
                    } else {
                        JSResponse response = null;
                        try {
                            response = plugin.handleActionRequest(webView, client, request);
                        } catch (Exception e) {
                            // A thrown exception becomes a code -1 response instead of breaking
                            // the prompt, and a null result becomes a code 0 response carrying
                            // only the action.
                            response = new JSResponse(request.action, -1, "plugin error:" + e.getMessage());
                        }
                        if (response != null) {
                            result.confirm(JsonUtil.toJson(response));
                        } else {
                            result.confirm(JsonUtil.toJson(new JSResponse(request.action, 0)));
                        }
                    }
                } else {
                    String errorMsg = "Not found the '" + request.action + "' plugin";
                    result.confirm(JsonUtil.toJson(new JSResponse(request.action, -1, errorMsg)));
                    Log.w(TAG, errorMsg);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 回调JS
     * @param webView WebView
     * @param callbackID 请求参数中的ID
     * @param response 响应参数
     */
    public static void callbackJS(@NonNull final WebView webView, @NonNull final String callbackID, @NonNull final JSResponse response) {
        // These null checks stay because @NonNull is not enforced at runtime. The work is posted
        // to the executor's main handler, so evaluateJavascript does not run on the caller's
        // thread. The response is serialized only when the post runs, so changes made to it before
        // then are included.
        if (webView == null) {
            Log.w(TAG, "The webView is null when callbackJS execute.");
            return;
        }
        if (callbackID == null || response == null) {
            return;
        }
        JSBridge.getInstance().getExecutor().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String data = JsonUtil.toJson(response);
                webView.evaluateJavascript(String.format(CALL_JS_FORMAT, escapeJsString(callbackID), escapeJsString(data)), null);
            }
        });
    }

    public static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Stops the executor, then calls onStop on every plugin and empties the manager. Because
     * sInstance is cleared, a later getInstance builds a new bridge and runs init again.
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mExecutor.stop();
            sInstance.mJSPluginManager.clear();
        }
        sInstance = null;
    }

    /**
     * Exposes a NativeApi object under the JS name NativeApi. Requests still travel through
     * prompt() into onJsPrompt, not through this object.
     */
    public void registerToJavascript(WebView webView) {
        webView.addJavascriptInterface(new NativeApi(), "NativeApi");
    }

    /**
     * 以NativeApi为名注册给JS调用的本地接口
     */
    public static class NativeApi {
        @JavascriptInterface
        public void enableJSBridge() {
        }
    }
}
