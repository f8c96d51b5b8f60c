/*
 * Turns a throwable and its chain of causes into one text block, root cause first. Each level
 * contributes its message, then one line per stack frame. main and testchu build a nested
 * divide-by-zero exception to print an example.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.log;

import java.util.ArrayList;

public class OutPutStackTrace
{

	public static void main(String[] s)
	{

		try
		{
			testchu();
		} catch (Exception e)
		{

			StringBuffer sb = outPutStackTrace(e);
			System.out.println(sb.toString());
		}

	}

	private static void testchu() throws Exception
	{

		int a = 1;

		int b = 0;
		try
		{
			int c = a / b; // 产生异常
		} catch (Exception e)
		{
			throw new Exception("1234", e);
		}

	}

	/**
	 * Collects the chain from outermost to root, then walks it backwards. For Exception("1234",
	 * ArithmeticException), the ArithmeticException's message and frames come before "1234" and
	 * its frames. Any failure while formatting, including a null argument, returns null.
	 */
	public static StringBuffer outPutStackTrace(Throwable e)
	{

		StringBuffer sb = null;
		try
		{
			ArrayList<Throwable> es = new ArrayList<Throwable>();

			do
			{
				es.add(e);
				e = e.getCause();
			}
			while (e != null);

			sb = new StringBuffer();
			Throwable et = null;
			for (int i = es.size() - 1; i >= 0; i--)
			{
				et = es.get(i);
				sb.append(et.getMessage() + "\r\n".replace("/", "/"));
				StackTraceElement[] stack = et.getStackTrace();
				for (StackTraceElement s : stack)
				{
					sb.append(s.toString() + "\r\n".replace("/", "/"));
				}

			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
			sb = null;
		}

		return sb;
	}

	public static String outPutStackTraceString(Throwable e)
	{
		return outPutStackTrace(e).toString();
	}
}
