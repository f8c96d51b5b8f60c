/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the default time zone
 * and locale.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil
{
	/** 按pattern格式化时间（毫秒） */
	public static String formatDate(long time, String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
