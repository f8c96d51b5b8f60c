/*
 * Holds string codes for trade modes and fund pools, and two helpers built on them. One parses a
 * numeric string and formats it to two decimal places through StrConvertTool. The other tells
 * whether a trade mode may use a given fund pool by checking a fixed list of six mode/pool pairs
 * made from these constants. Adding a mode or pool therefore means adding both a constant here and
 * a pair to that list.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class StrConvertUtil {

    /**
     * 发行
     */
    public static final String TRADE_MODE_ISSUE = "1";
    /**
     * 报价
     */
    public static final String TRADE_MODE_QUOTE = "3";
    /**
     * 定单
     */
    public static final String TRADE_MODE_DIRECT_SELL = "12";
    /**
     * 大宗
     */
    public static final String TRADE_MODE_TIMEBARGAIN = "4";
    /**
     * 大宗 买入
     */
    public static final String TRADE_MODE_RECT = "11";

    /**
     * 竞价
     */
    public static final String TRADE_MODE_SALE = "10";

    /**
     * 分仓编号
     */
    /**
     * 自营
     */
    public static final String FUND_POOL_ZIIN = "0";
    /**
     * 发行
     */
    public static final String FUND_POOL_ISSUE = "99";
    /**
     * 报价
     */
    public static final String FUND_POOL_QUOTE = "10";
    /**
     * 大宗买入
     */
    public static final String FUND_POOL_TIMEBARGAIN = "11";
    /**
     * 大宗卖出
     */
    public static final String FUND_POOL_DIRECT_SELL = "11";
    /**
     * 直售，竞价，大宗卖出
     */
    public static final String FUND_POOL_RECT = "12";

    /**格式化数值小数位
     * 最小位保留0
     * */
    public static String fmtDoublen(String strMoney) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null; the 2 passed on sets the number of decimal places.
        double dlamt = Double.parseDouble(strMoney);
        return StrConvertTool.fmtDoublen(dlamt, 2);
    }

    /**判断交易方式与资金池是否符合
     * @return true 符合；false 不符合
     * */
    public static boolean tradeMode2FundPool(String tradeModeId, String fundPoolId) {
        // FUND_POOL_TIMEBARGAIN and FUND_POOL_DIRECT_SELL both equal "11", so the pairs written
        // with TIMEBARGAIN also cover the direct-sell pool. Examples: mode "12" with pool "11"
        // gives true, mode "11" with pool "12" gives true, and modes "1" and "10" both accept pool
        // "99". Any pairing not listed, such as mode "12" with pool "12" or any mode with pool
        // "0", gives false. fundPoolId is only compared after its mode matches.
        if ((tradeModeId.equals(StrConvertUtil.TRADE_MODE_ISSUE) && fundPoolId.equals(StrConvertUtil.FUND_POOL_ISSUE))
            || (tradeModeId.equals(StrConvertUtil.TRADE_MODE_QUOTE) && fundPoolId.equals(StrConvertUtil.FUND_POOL_QUOTE))
            || (tradeModeId.equals(StrConvertUtil.TRADE_MODE_SALE) && fundPoolId.equals(StrConvertUtil.FUND_POOL_ISSUE))
            || (tradeModeId.equals(StrConvertUtil.TRADE_MODE_TIMEBARGAIN) && fundPoolId.equals(StrConvertUtil.FUND_POOL_TIMEBARGAIN))
            || (tradeModeId.equals(StrConvertUtil.TRADE_MODE_DIRECT_SELL) && fundPoolId.equals(StrConvertUtil.FUND_POOL_TIMEBARGAIN))
            || (tradeModeId.equals(StrConvertUtil.TRADE_MODE_RECT) && fundPoolId.equals(StrConvertUtil.FUND_POOL_RECT))) {
            return true;
        } else {
            return false;
        }
    }
}
