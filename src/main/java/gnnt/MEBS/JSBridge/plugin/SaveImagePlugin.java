/*
 * Saves an image from a URL into the device gallery once the storage write permission is held. The
 * PermissionJSPlugin gate runs first; when the user denies, isContinue shows a hint and stops, so
 * the page gets the base class's -2 error. Otherwise handleActionRequest downloads the bitmap with
 * ImageDownloaUtil and saves it, answering 0, or -1 with a reason.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import gnnt.MEBS.JSBridge.R;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.ImageDownloaUtil;
import gnnt.MEBS.JSBridge.util.JsonUtil;

import java.util.List;

/**
 * 保存图片
 */
public class SaveImagePlugin extends PermissionJSPlugin {

    @Override
    public String getActionName() {
        return "saveImage";
    }

    @Override
    protected String[] getNeedPermissions() {
        // 需要 WRITE_EXTERNAL_STORAGE 权限
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected boolean isContinue(JSEventWebClient client, List<String> grantedPermissionList) {
        // 提示权限被拒绝，不继续执行
        if (client.getContext() != null) {
            Toast.makeText(client.getContext(),
                    client.getContext().getString(R.string.save_image_permission_hint), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    protected Handler getAsyncHandler() {
        // 使用JSBridge执行器的异步处理器
        return JSBridge.getInstance().getExecutor().getAsyncHandler();
    }

    @Override
    public JSResponse handleActionRequest(@Nullable WebView webView, @NonNull JSEventWebClient client,
                                          @NonNull JSRequest request) throws Exception {
        Context context = client.getContext();
        JSResponse response;
        // Checks run in order: context, parsed params, imgUrl, then the download. Each failing
        // check returns -1 with its own message.
        if (context == null) {
            response = new JSResponse(request.action, -1, "上下文已回收");
        } else {
            // 获取参数
            Params params = JsonUtil.parseFromJson(request.params, Params.class);
            if (params == null) {
                response = new JSResponse(request.action, -1, "请求参数为空");
            } else if (TextUtils.isEmpty(params.imgUrl)) {
                response = new JSResponse(request.action, -1, "传入图片地址为空");
            } else {
                // 解析url对应的bitmap
                Bitmap bitmap = ImageDownloaUtil.parseUrlToBitmap(params.imgUrl);
                if (bitmap == null) {
                    response = new JSResponse(request.action, -1, "图片下载失败");
                } else {
                    // 保存图片到相册
                    ImageDownloaUtil.saveBitmapToPhoto(context, bitmap, "temp");
                    // Success is reported once the save call returns; its outcome is not
                    // inspected.
                    response = new JSResponse(request.action, 0);
                }
            }
        }
        return response;
    }

    public static class Params {
        // 字符串格式的图片url
        public String imgUrl;
    }
}
