/*
 * Rounds via the double's decimal text, so format(2.675, 2) gives 2.68, not the 2.67 that rounding
 * the binary value would give.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;

/**
 * 精确的数值运算
 */
public class Arith
{
	/** 四舍五入保留scale位小数，返回数值（可直接用于 %.2f 之类的格式） */
	public static double format(double value, int scale)
	{
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
