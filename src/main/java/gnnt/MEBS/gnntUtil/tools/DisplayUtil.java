/*
 * Adds 0.5 before the int cast to round to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5
 * px.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil
{
	/** dp 转 px */
	public static int dip2px(Context context, float dpValue)
	{
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
