/*
 * Shows a native toast whose message and position are chosen by page script. One Toast is created
 * lazily from the WebView's context and reused, so each call replaces the text and gravity of that
 * same toast.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

public class ToastPlugin extends JSPlugin {

    /**
     * Vertical offset in pixels from the top or bottom edge.
     */
    private static int DEFAULT_OFFSET = 100;

    private Toast mToast;

    @Override
    public String getActionName() {
        return "toast";
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, @NonNull JSEventWebClient client,
                                          JSRequest request) {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        JSResponse response;

        if (params == null) {
            response = new JSResponse(request.action, -1, "请求参数解析失败");
        } else if (TextUtils.isEmpty(params.message)) {
            response = new JSResponse(request.action, -1, "message 不能为空");
        } else {
            if (mToast == null) {
                mToast = Toast.makeText(webView.getContext(), "", Toast.LENGTH_SHORT);
            }

            mToast.setText(params.message);
            // "center" centres with no offset, and "top" sits 100 px below the top edge. Anything
            // else, including "bottom" or a missing gravity, sits 100 px above the bottom.
            if (TextUtils.equals(params.gravity, Params.GRAVITY_CENTER)) {
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else if (TextUtils.equals(params.gravity, Params.GRAVITY_TOP)) {
                mToast.setGravity(Gravity.TOP, 0, DEFAULT_OFFSET);
            } else {
                mToast.setGravity(Gravity.BOTTOM, 0, DEFAULT_OFFSET);
            }

            // Because the same Toast is reused, a call while it is still showing refreshes it
            // rather than queuing another toast.
            mToast.show();

            response = new JSResponse(getActionName(), 0);
        }

        return response;
    }

    private static class Params {
        static final String GRAVITY_CENTER = "center";
        static final String GRAVITY_TOP = "top";
        static final String GRAVITY_BOTTOM = "bottom";

        protected String message;
        protected String gravity;
    }

}
