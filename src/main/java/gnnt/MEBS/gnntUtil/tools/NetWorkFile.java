/*
 * Downloads an image over HttpURLConnection into a file in the app cache named from the url, then
 * decodes it from disk. getDrawable, getLocalImage and isImageExist all resolve the same path
 * through getImageFile.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片的下载与本地缓存（缓存文件以url区分）
 */
public class NetWorkFile
{
	private static final String TAG = NetWorkFile.class.getName();

	/** 下载图片并保存到缓存，返回图片；失败时返回null。需在后台线程调用 */
	public static Drawable getDrawable(Context context, String url)
	{
		File file = getImageFile(context, url);
		// The body goes to a .tmp sibling and is renamed only when it is complete, so readers
		// never find a partial image under the real name.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try
		{
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 status returns null, leaves any older cached file in place, and still
			// disconnects in finally.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try
			{
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
				{
					out.write(buffer, 0, n);
				}
			}
			finally
			{
				// The nested finally closes the input stream even if closing the output throws.
				try
				{
					if (out != null)
					{
						out.close();
					}
				}
				finally
				{
					in.close();
				}
			}
			if (!temp.renameTo(file))
			{
				return null;
			}
			return getLocalImage(context, url);
		}
		catch (Exception e)
		{
			GnntLog.e(TAG, e.toString());
			// Removes the partial .tmp; a file cached by an earlier download stays.
			temp.delete();
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/** 图片是否已缓存 */
	public static boolean isImageExist(Context context, String url)
	{
		return getImageFile(context, url).exists();
	}

	/** 从缓存读取图片，没有时返回null */
	public static Drawable getLocalImage(Context context, String url)
	{
		File file = getImageFile(context, url);
		return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
	}

	/** 删除文件或整个目录 */
	public static boolean deleteFile(File file)
	{
		// Deletes children first, so each folder is empty before its own delete; listFiles is null
		// for plain files. Only the top-level result is returned.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteFile(child);
			}
		}
		return file.delete();
	}

	private static File getImageFile(Context context, String url)
	{
		// String.valueOf lets a null url hash as "null"; a hash of -1 names the file ffffffff.
		return new File(context.getCacheDir(), "images/" + Integer.toHexString(String.valueOf(url).hashCode()));
	}
}
