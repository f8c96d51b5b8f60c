/*
 * Static front for GnntLog; the exception overload logs the whole cause chain built by
 * OutPutStackTrace.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.log;

import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * @description: 日志
 */

public class Log
{
	public static void error(String tag, String str)
	{
		// Concatenating with "" turns a null message into the text "null".
		GnntLog.e(tag, "" + str);
	}

	public static void error(String tag, Exception e)
	{
		GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
	}

	public static void debug(String tag, String str)
	{
		GnntLog.e(tag, str);

	}
}
