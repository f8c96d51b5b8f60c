/*
 * Lets page script set the status bar background colour and whether its text is dark.
 * handleActionRequest parses the params and requires a live activity. It applies an optional
 * colour through Color.parseColor and StatusBarUtils, then always sets the text mode from
 * isDarkText.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;
import gnnt.MEBS.JSBridge.util.StatusBarUtils;

/**
 * 设置状态栏颜色及字体颜色
 */
public class StatusBarPlugin extends JSPlugin {

    @Override
    public String getActionName() {
        return "statusBar";
    }

    @Override
    public JSResponse handleActionRequest(@Nullable WebView webView, @NonNull JSEventWebClient client,
                                          @NonNull JSRequest request) throws Exception {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        JSResponse response;
        if (params == null) {
            response = new JSResponse(request.action, -1, "请求参数解析失败");
        } else {
            Activity activity = client.getActivity();
            if (activity == null) {
                response = new JSResponse(request.action, -1, "当前引用的 activity 不存在");
            } else {
                if (!TextUtils.isEmpty(params.color)) {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException otherwise; the early return then skips
                        // the text mode step too.
                        int statusColor = Color.parseColor(params.color);
                        StatusBarUtils.setStatusBar(activity.getWindow(), statusColor);
                    } catch (IllegalArgumentException e) {
                        return new JSResponse(request.action, -1, "未知的颜色值");
                    }
                }
                // An omitted isDarkText stays false, so every call without it goes to
                // statusBarDarkMode; even a colour-only request resets the text mode.
                if (params.isDarkText) {
                    StatusBarUtils.statusBarLightMode(activity.getWindow());
                } else {
                    StatusBarUtils.statusBarDarkMode(activity.getWindow());
                }
                response = new JSResponse(request.action, 0);
            }
        }
        return response;
    }

    public static class Params {
        // 状态栏颜色
        public String color;
        // 是否是深色字体
        public boolean isDarkText = false;
    }

}
