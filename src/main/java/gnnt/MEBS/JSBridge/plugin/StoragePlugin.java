/*
 * Gives page script a persistent key-value store backed by a private SharedPreferences file named
 * STORAGE_SPACE. handleActionRequest validates the key and dispatches on type to getValue or
 * setValue. Each builds a response whose params echo the key and type, and a get response also
 * carries the read value.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

public class StoragePlugin extends JSPlugin {

    private static final String TYPE_GET = "get";
    private static final String TYPE_SET = "set";

    private static final String STORAGE_SPACE = "STORAGE_SPACE";


    @Override
    public String getActionName() {
        return "storage";
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, @NonNull JSEventWebClient client,
                                          JSRequest request) {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        JSResponse response;
        if (params == null) {
            response = new JSResponse(request.action, -1, "请求参数解析失败");
        } else if (TextUtils.isEmpty(params.key)) {
            response = new JSResponse(request.action, -1, "key 不能为空");
        } else {
            Context context = webView.getContext();

            if (context == null) {
                response = new JSResponse(request.action, -1, "上下文为空");
            } else if (TextUtils.equals(params.type, TYPE_GET)) {
                response = getValue(context, params.key);
            } else if (TextUtils.equals(params.type, TYPE_SET)) {
                response = setValue(context, params.key, params.value);
            } else {
                response = new JSResponse(request.action, -1,
                        "无效的type:" + params.type);
            }
        }
        return response;
    }

    private JSResponse getValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_SPACE, Context.MODE_PRIVATE);
        // A missing key reads as "", so the page cannot tell an unset key from one stored as
        // empty.
        String value = preferences.getString(key, "");

        JSResponse response = new JSResponse(getActionName(), 0, "");
        Params params = new Params();
        params.key = key;
        params.type = TYPE_GET;
        params.value = value;
        response.params = params;

        return response;
    }

    private JSResponse setValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_SPACE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing a null value to putString removes the key, so a set without a value clears it.
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after sees the new value.
        editor.apply();

        JSResponse response = new JSResponse(getActionName(), 0, "");
        Params params = new Params();
        params.key = key;
        params.type = TYPE_SET;
        response.params = params;

        return response;
    }

    /**
     * Used both to parse the request and as the response payload.
     */
    private static class Params {
        // 键名
        protected String key;
        // set 或 get
        protected String type;
        // 值
        protected String value;
    }

}
