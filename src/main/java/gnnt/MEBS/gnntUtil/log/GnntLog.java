/*
 * Passes each call to the android.util.Log method of the same level with the tag untouched and
 * drops the int that Log returns; only debug, error, info and warn are offered.
 */
package gnnt.MEBS.gnntUtil.log;

import android.util.Log;

/**
 * 日志输出。消息可以为null（调用方常传入 e.getMessage()），此时输出 "null"。
 */
public class GnntLog
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, String.valueOf(msg));
	}
}
