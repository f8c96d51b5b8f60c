/*
 * Handles the "alert" action by parsing the request's JSON params and showing an AlertDialog.
 * handleActionRequest returns a response at once only for errors. On success it returns null, and
 * the answer arrives later through callback from one of four listeners, each sending CODE_SUCCESS
 * with a clickType. The positive button is always shown; the negative and neutral buttons appear
 * only when their text is given.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.R;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

/**
 * AlertPlugin
 * 此类可以弹出一个 alert 提示对话框。
 * RequestParams 和 ResponseParams 分别是弹出框的请求参数和回调参数：
 *
 * interface RequestParams {
 * title: string; // 可选，提示标题
 * message: string; // 必填，提示文本
 * positiveText: string; // 确认按钮显示的文本
 * negativeText: string; // 是否显示取消按钮，以及显示的文本
 * neutralText: string; // 是否显示其他按钮按钮，以及显示的文本
 * cancelable: boolean; // 点击外部是否可以关闭窗口，默认为 true
 * }
 * <p>
 * interface ResponseParams {
 * clickType: string; // 一共四个值：positive, negative, neutral, cancel
 * }
 */

public class AlertPlugin extends JSPlugin {

    @Override
    public String getActionName() {
        return "alert";
    }

    @Override
    public boolean isAsync() {

        return true;
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) {
        // A failed parse and an empty message are the only cases answered directly, both with
        // CODE_ERROR and a message.
        RequestParams params = JsonUtil.parseFromJson(request.params, RequestParams.class);
        if (params == null) {
            return new JSResponse(request.action, JSResponse.CODE_ERROR, "请求参数解析失败");
        }
        if (TextUtils.isEmpty(params.message)) {
            return new JSResponse(request.action, JSResponse.CODE_ERROR, "message 不能为空");
        }
        showAlert(webView.getContext(), params);
        // Null means no immediate answer; a button or cancel listener sends it later through
        // callback.
        return null;
    }

    /**
     * The listeners are fields shared by every dialog this plugin shows. The request is not kept,
     * so each one builds its response from getActionName().
     */
    DialogInterface.OnClickListener mPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            JSResponse response = new JSResponse(getActionName(), JSResponse.CODE_SUCCESS);
            response.params = new ResponseParams(ResponseParams.TYPE_POSITIVE);
            callback(response);
        }
    };

    DialogInterface.OnClickListener mNegativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            JSResponse response = new JSResponse(getActionName(), JSResponse.CODE_SUCCESS);
            response.params = new ResponseParams(ResponseParams.TYPE_NEGATIVE);
            callback(response);
        }
    };

    DialogInterface.OnClickListener mNeutralClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            JSResponse response = new JSResponse(getActionName(), JSResponse.CODE_SUCCESS);
            response.params = new ResponseParams(ResponseParams.TYPE_NEUTRAL);
            callback(response);
        }
    };

    /**
     * Called when the dialog is cancelled rather than closed by a button; setCancelable(false)
     * below prevents this route.
     */
    DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            JSResponse response = new JSResponse(getActionName(), JSResponse.CODE_SUCCESS);
            response.params = new ResponseParams(ResponseParams.TYPE_CANCEL);
            callback(response);
        }
    };

    /**
     * 弹出提示窗口
     */
    private void showAlert(Context context, RequestParams params) {
        // An empty title or positive text falls back to string resources, so the dialog always has
        // a title and a confirm button.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(params.message);
        if (TextUtils.isEmpty(params.title)) {
            dialogBuilder.setTitle(R.string.alert_title);
        } else {
            dialogBuilder.setTitle(params.title);
        }
        if (TextUtils.isEmpty(params.positiveText)) {
            dialogBuilder.setPositiveButton(R.string.alert_positive, mPositiveClickListener);
        } else {
            dialogBuilder.setPositiveButton(params.positiveText, mPositiveClickListener);
        }
        if (!TextUtils.isEmpty(params.negativeText)) {
            dialogBuilder.setNegativeButton(params.negativeText, mNegativeClickListener);
        }
        if (!TextUtils.isEmpty(params.neutralText)) {
            dialogBuilder.setNeutralButton(params.neutralText, mNeutralClickListener);
        }
        dialogBuilder.setOnCancelListener(mOnCancelListener);
        // cancelable starts as true in RequestParams.
        dialogBuilder.setCancelable(params.cancelable);
        dialogBuilder.show();
    }

    /**
     * clickType holds one of the four constants below, and an instance is placed in
     * response.params.
     */
    private static class ResponseParams {
        static final String TYPE_POSITIVE = "positive";
        static final String TYPE_NEGATIVE = "negative";
        static final String TYPE_NEUTRAL = "neutral";
        static final String TYPE_CANCEL = "cancel";
        protected String clickType;

        public ResponseParams(String clickType) {
            this.clickType = clickType;
        }
    }

    /**
     * Filled from request.params by JsonUtil.parseFromJson; handleActionRequest rejects an empty
     * message.
     */
    private static class RequestParams {
        // required
        protected String message;
        // optional
        protected String title;
        protected String positiveText;
        protected String negativeText;
        protected String neutralText;
        protected boolean cancelable = true;
    }
}
