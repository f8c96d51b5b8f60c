/*
 * Handles a JavaScript bridge request whose params name a page, and switches the main activity to
 * that page.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

public class WebJumpPlugin extends JSPlugin {
    @Override
    public String getActionName() {
        return "jump";
    }

    @Override
    public JSResponse handleActionRequest(@NonNull WebView webView, @NonNull JSEventWebClient jSEventWebClient, @NonNull JSRequest jSRequest) throws Exception {
        // Parses the JSON params, and a null result answers code -1 with a parse-failure message.
        // Pages "trade", "commodity" and "vendue" call the matching MainActivity method and answer
        // 0. Any other page answers -1, including a missing one, since TextUtils.equals accepts
        // null. Example: {"page":"trade","commodityId":"X"} calls goTrade("X").
        RequestParams requestParams = JsonUtil.parseFromJson(jSRequest.params, RequestParams.class);
        if (requestParams == null) {
            return new JSResponse(jSRequest.action, -1, "请求参数解析失败");
        }
        MainActivity mainActivity = MemoryData.getInstance().getActivity();
        if (TextUtils.equals(requestParams.page, "trade")) {
            mainActivity.goTrade(requestParams.commodityId);
        } else if (TextUtils.equals(requestParams.page, "commodity")) {
            mainActivity.goCommodity();
        } else {
            if (TextUtils.equals(requestParams.page, "vendue")) {
                mainActivity.goVendue();
                return new JSResponse(jSRequest.action, 0);
            }
            return new JSResponse(jSRequest.action, -1, "page 类型未找到");
        }
        return new JSResponse(jSRequest.action, 0);
    }

    /**
     * Only the trade page uses commodityId.
     */
    static class RequestParams {
        String commodityId;
        String page;
    }
}
