/*
 * Base for plugins that must hold Android runtime permissions before running.
 * asyncHandleActionRequest refuses a request while the plugin is stopped or running, then checks
 * the subclass's getNeedPermissions with checkPermission. If they are held, it hands the request
 * straight to the base class's async handling; otherwise it asks the client to request them. The
 * result listener repeats the check and, failing that, lets the subclass decide through isContinue
 * whether to run anyway or answer the page with code -2. The isRunning field covers the time a
 * permission request is pending, so a second call in that window is answered with -1.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要权限控制插件的基类
 */
public abstract class PermissionJSPlugin extends JSPlugin {
    // 当前状态
    private boolean isRunning;

    /**
     * Final so subclasses cannot turn off asynchronous handling.
     */
    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public boolean isRunning() {
        // Combines the local pending-permission flag with the base class's own running state.
        return isRunning || super.isRunning();
    }

    @Override
    public void asyncHandleActionRequest(@NonNull final WebView webView, @NonNull final JSEventWebClient client,
                                         @NonNull final JSRequest request) {

        final Context context = client.getContext();
        if (context != null && !isStop() && !isRunning()) {
            isRunning = true;
            // 获取当前插件需要的权限列表
            String[] permissions = getNeedPermissions();
            // 检查是否有授权
            if (checkPermission(context, permissions)) {
                // Cleared before delegating so the local flag only spans the permission step.
                isRunning = false;
                super.asyncHandleActionRequest(webView, client, request);
            } else {
                client.requestPermissionsDelegate(permissions, new JSEventWebClient.OnPermissionResultListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                           @NonNull int[] grantResults) {
                        // Cleared first so the plugin accepts new requests whichever branch
                        // follows.
                        isRunning = false;
                        List<String> grantedPermissionList = new ArrayList<>();
                        // Inside this listener, permissions is the callback's own array; results
                        // pair with it by index, so grantResults[i] belongs to permissions[i].
                        for (int i = 0; i < grantResults.length; i++) {
                            int result = grantResults[i];
                            if (result == PackageManager.PERMISSION_GRANTED) {
                                grantedPermissionList.add(permissions[i]);
                            }
                        }
                        // 再次检测权限是否已经允许
                        if (checkPermission(context, permissions) || isContinue(client, grantedPermissionList)) {
                            PermissionJSPlugin.super.asyncHandleActionRequest(webView, client, request);
                        } else {
                            // 获取到的权限不是所有需要的权限，回调执行错误结果
                            JSBridge.callbackJS(webView, request.sid,
                                    new JSResponse(getActionName(), -2, "获取文件写入权限失败"));
                        }
                    }
                });
            }
        } else {
            JSBridge.callbackJS(webView, request.sid,
                    new JSResponse(getActionName(), -1, "Plugin is running or stop"));

            Log.w("JSPlugin", "Plugin is running or stop");
        }

    }

    /**
     * A null or empty array counts as granted, and one missing permission makes the whole check
     * false.
     */
    public boolean checkPermission(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取该插件需要申请的权限列表
     *
     * @return 需要申请的权限列表
     */
    protected abstract String[] getNeedPermissions();

    /**
     * 当因为权限问题被拒绝后是否强行继续运行，如果为<code>false</code>，将回调权限异常信息，不会执行该插件
     *
     * @param client                   {@link JSEventWebClient}
     * @param grantedPermissionList 已经被允许的权限列表
     * @return <ul>
     * <li><code>true</code>: 该插件继续执行</li>
     * <li><code>false</code>: 该插件不会继续执行，将回调错误结果</li>
     * </ul>
     */
    protected abstract boolean isContinue(JSEventWebClient client, List<String> grantedPermissionList);
}
