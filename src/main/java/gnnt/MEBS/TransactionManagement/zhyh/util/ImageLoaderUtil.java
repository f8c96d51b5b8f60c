/*
 * Downloads an image on a new thread for each call and posts the bitmap to the main looper,
 * because views may only be changed on the UI thread. A null or empty url, or a download that
 * yields no bitmap, leaves the ImageView as it was.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import gnnt.MEBS.JSBridge.util.ImageDownloaUtil;

/**
 * 在后台线程下载图片，下载成功后显示到ImageView
 */
public class ImageLoaderUtil {
	public static void displayImage(Context context, final ImageView imageView, final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDownloaUtil.parseUrlToBitmap(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
