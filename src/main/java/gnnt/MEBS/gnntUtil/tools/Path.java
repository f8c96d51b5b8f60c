/*
 * Returns storage folder paths as strings without creating the folders; the Context overloads
 * return null when the context or the folder is missing.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class Path
{
	/** 应用在外部存储上的目录，以 "/" 结尾 */
	public static String getExternalStorageDirectory()
	{
		// Built from the shared storage root, so this folder is not private to the app.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/gnnt/";
	}

	/** 应用专属的外部存储目录，不以 "/" 结尾；不可用时为null */
	public static String getExternalStorageDirectory(Context context)
	{
		File dir = context == null ? null : context.getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** 缓存目录，不以 "/" 结尾；不可用时为null */
	public static String getCacheStorageDirectory(Context context)
	{
		File dir = context == null ? null : context.getCacheDir();
		return dir == null ? null : dir.getAbsolutePath();
	}
}
