/*
 * Posts system notifications on request from page script and routes taps on them back into the
 * page. handleActionRequest validates the parsed parameters and calls notify. notify builds a
 * notification on the channel the constructor creates, with a PendingIntent that reopens the
 * current activity class and carries the script's params and newTab flag as extras. When that
 * activity is shown again, the static handleClickIntent consumes those extras once after the page
 * loads. It then either opens a new tab or hands the params to callbackToJavascript, which invokes
 * JSBridge.onNotificationClick on the main thread.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.R;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

/**
 * 通知栏插件
 */
public class NotificationPlugin extends JSPlugin {
    // 通知栏渠道ID
    public static final String DEFAULT_CHANNEL = "NotificationPlugin";
    // 调用js的方法
    private static final String CALL_BACK_JS = "javascript:JSBridge.onNotificationClick('%s')";
    // 扩展参数到 intent 的 extra key
    public static final String EXTRA_PARAMS = "extraParams";
    // 是否打开新tab到 intent 的 extra key
    public static final String EXTRA_NEW_TAB = "newTab";

    // 小图标资源
    private int mSmallIconRes;
    // 大图标资源
    private int mLargeIconRes;

    /**
     * The icon resource ids are kept for every later notification, and the channel is set up here
     * so it already exists before the first notify call.
     */
    public NotificationPlugin(Context context, String channelName, int smallIconRes, int largeIconRes) {
        mSmallIconRes = smallIconRes;
        mLargeIconRes = largeIconRes;
        // 创建渠道
        createChannel(context, channelName);
    }

    @Override
    public String getActionName() {
        return "notification";
    }

    @Override
    public JSResponse handleActionRequest(@NonNull WebView webView, @NonNull JSEventWebClient client,
                                          @NonNull JSRequest request) throws Exception {
        RequestParams params = JsonUtil.parseFromJson(request.params, RequestParams.class);
        JSResponse response;
        if (params == null) {
            response = new JSResponse(request.action, -1, "请求参数解析失败");
        } else if (TextUtils.isEmpty(params.message)) {
            response = new JSResponse(request.action, -1, "message 不能为空");
        } else {
            // 标题为空时，获取一个
            if (TextUtils.isEmpty(params.title)) {
                params.title = client.getContext().getString(R.string.notification_default_title);
            }
            // Success is returned after notify even when no NotificationManager is available, in
            // which case notify posts nothing.
            notify(client, params);
            response = new JSResponse(request.action, 0);
        }
        return response;
    }

    /**
     * 通知栏点击回调
     *
     * @param webView 当前展示在前台的WebView
     * @param params  回调参数数据
     */
    public void callbackToJavascript(@NonNull final WebView webView, String params) {
        final String js = String.format(CALL_BACK_JS, JSBridge.escapeJsString(params));
        // Posted to the main handler because a WebView must be driven from the UI thread, so this
        // method can be called from any thread.
        JSBridge.getInstance().getExecutor().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * 处理宿主Activity由通知栏点击打开时的intent（页面加载完成后调用），每个intent只处理一次：
     * newTab 为 true 时在新tab中打开 params 指向的网址，否则把 params 回调给页面
     */
    public static void handleClickIntent(Activity activity, @NonNull WebView webView) {
        Intent intent = activity == null ? null : activity.getIntent();
        String params = intent == null ? null : intent.getStringExtra(EXTRA_PARAMS);
        if (params == null) {
            return;
        }
        // Removing the extra means each intent is handled once: a later call, for example after
        // the page reloads, finds no params and returns at the check above.
        intent.removeExtra(EXTRA_PARAMS);
        JSPlugin plugin = JSBridge.getInstance().getJSPluginManager().getPlugin("notification");
        // A new tab opens only when newTab is set and params is non-empty. Empty params with
        // newTab true falls through to the page callback. If no NotificationPlugin is registered
        // under "notification", nothing happens, though the extra is already consumed.
        if (intent.getBooleanExtra(EXTRA_NEW_TAB, false) && !TextUtils.isEmpty(params)) {
            activity.startActivity(NewTabActivity.newIntent(activity, null, params));
        } else if (plugin instanceof NotificationPlugin) {
            ((NotificationPlugin) plugin).callbackToJavascript(webView, params);
        }
    }

    /**
     * 调用系统通知
     *
     * @param client {@link JSEventWebClient}
     * @param params Notification的相关参数
     */
    private void notify(JSEventWebClient client, @NonNull RequestParams params) {
        Context context = client.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL);

        // The tap target is the class of the activity that issued the request, so the notification
        // reopens that same screen.
        Intent intent = new Intent(context, client.getActivity().getClass());
        // 设置了 FLAG_ACTIVITY_CLEAR_TOP 标志，将会把栈中该Activity实例之上的所有Activity实例都出栈，
        // 如果该Activity实例是以 standard 模式加载,那么其会被重新创建，并调用 Activity 实例的 onNewIntent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_PARAMS, params.params);
        intent.putExtra(EXTRA_NEW_TAB, params.newTab);
        // 由新tab页发出时带上该页网址，点击后重新打开这一页
        intent.putExtra(NewTabActivity.EXTRA_URL, client.getActivity().getIntent().getStringExtra(NewTabActivity.EXTRA_URL));
        // With FLAG_UPDATE_CURRENT, a second notification using the same request code reuses the
        // existing PendingIntent and replaces its extras, so both taps deliver the latest params.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, params.getRequestCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = builder
                .setTicker(params.title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(params.title)
                .setContentText(params.message)
                /*小图标*/
                .setSmallIcon(mSmallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), mLargeIconRes))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // 这里使用请求码作为通知ID
            manager.notify("plugin", params.getRequestCode(), notification);
        }
    }

    /**
     * 创建渠道通知
     *
     * @param context 上下文
     * @param name    名称
     */
    private void createChannel(Context context, String name) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on older versions nothing is created and
        // NotificationCompat ignores the channel id given to the builder.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(DEFAULT_CHANNEL);
            // An existing channel is left as is, so a different channelName passed later does not
            // rename it.
            if (channel == null) {
                channel = new NotificationChannel(DEFAULT_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                manager.createNotificationChannel(channel);
            }
        }

    }

    // 参数
    private static class RequestParams {
        // 请求码
        public String requestCode = "1";
        // 标题
        public String title;
        // 提示内容
        public String message;
        // 原始字符串参数
        public String params;
        // 是否打开新tab
        public boolean newTab;

        /**
         * A non-numeric or null requestCode falls back to 1: "5" gives 5, while "abc" or null
         * gives 1.
         */
        public int getRequestCode() {
            int code = 1;
            try {
                code = Integer.parseInt(requestCode);
            } catch (NumberFormatException ignore) {
            }
            return code;
        }
    }

}
