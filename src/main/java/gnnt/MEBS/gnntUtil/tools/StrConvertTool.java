/*
 * Converts server text to numbers and dates and back. strToInt and strToShort cast the result of
 * strToLong, which itself falls back to strToDouble.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串与数字、日期之间的转换。
 * 服务端的值都是文本：null、空串或格式错误的文本都转换为0，因此没有RETCODE的应答按成功处理。
 */
public class StrConvertTool
{
	/** 日期格式 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	public static long strToLong(String str)
	{
		try
		{
			return Long.parseLong(str.trim());
		}
		catch (Exception e)
		{
			// Long parsing failed, so the text is retried as a double and truncated toward zero: "
			// 12.9 " gives 12 and "-3.7" gives -3.
			return (long) strToDouble(str);
		}
	}

	public static int strToInt(String str)
	{
		// The cast wraps out-of-range values: "4294967297" gives 1.
		return (int) strToLong(str);
	}

	public static short strToShort(String str)
	{
		return (short) strToLong(str);
	}

	public static double strToDouble(String str)
	{
		try
		{
			return Double.parseDouble(str.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** 保留两位小数 */
	public static String fmtDouble2(double value)
	{
		return fmtDoublen(value, 2);
	}

	/** 保留n位小数（四舍五入），不带千分位，如 fmtDoublen(1234.5, 0) 为 "1235" */
	public static String fmtDoublen(double value, int n)
	{
		// BigDecimal cannot hold NaN or infinity, so these return their Double text.
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return String.valueOf(value);
		}
		// Going through Double.toString rounds 0.125 to 0.13 at n=2, and toPlainString keeps 1e10
		// in plain digits.
		return new BigDecimal(Double.toString(value)).setScale(n, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 日期转为 yyyy-MM-dd */
	public static String fmtDate(Date date)
	{
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/** yyyy-MM-dd 转为日期；无法解析时返回 1970-01-01（调用方直接取 getTime()，从不判空） */
	public static Date strToDate(String str)
	{
		try
		{
			return new SimpleDateFormat(DATE_PATTERN).parse(str);
		}
		catch (Exception e)
		{
			return new Date(0);
		}
	}

	/** 服务端给出的文件路径转为URL路径：反斜杠换成 "/"，并以 "/" 开头 */
	public static String strToPath(String path)
	{
		// " a\b.png " becomes "/a/b.png", and null becomes "/".
		String result = path == null ? "" : path.trim().replace('\\', '/');
		return result.startsWith("/") ? result : "/" + result;
	}
}
