/*
 * Handles the "newTab" action: it parses title and url from the request JSON and answers
 * CODE_ERROR when parsing fails or the url is empty. Otherwise it starts NewTabActivity from the
 * client's activity and answers CODE_SUCCESS at once. The empty-url check here matches the one in
 * NewTabActivity.newIntent, so that method's exception is not reached from this path.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

/**
 * NewTabPlugin
 * <p>
 * RequestParams 是打开 NewTabActivity 的传递参数：
 * <p>
 * interface RequestParams {
 * title: string; // 可选，new tab 标题
 * url: string; // 待加载的 web 网址
 * }
 */
public class NewTabPlugin extends JSPlugin {

    @Override
    public String getActionName() {
        return "newTab";
    }

    @Override
    public JSResponse handleActionRequest(@NonNull WebView webView, @NonNull JSEventWebClient client, @NonNull JSRequest request) throws Exception {
        RequestParams params = JsonUtil.parseFromJson(request.params, RequestParams.class);
        if (params == null) {
            return new JSResponse(request.action, JSResponse.CODE_ERROR, "请求参数解析失败");
        }
        if (TextUtils.isEmpty(params.url)) {
            return new JSResponse(request.action, JSResponse.CODE_ERROR, "url 不能为空");
        }
        Intent intent = NewTabActivity.newIntent(client.getContext(), params.title, params.url);
        client.getActivity().startActivity(intent);
        // Success only means the activity was started, not that the page loaded.
        return new JSResponse(request.action, JSResponse.CODE_SUCCESS, "");
    }

    private static class RequestParams {
        // optional
        public String title;
        // required
        public String url;
    }
}
