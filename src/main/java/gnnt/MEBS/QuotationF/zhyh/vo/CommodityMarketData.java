/*
 * Holds the market type, the trade sections and the server date and time for a commodity's market.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.List;

/**
 * 商品所在市场的交易时间段和服务器时间
 */
public class CommodityMarketData {
    public List<TradeSectionResponseVO.TradeSection> tradeSectionList;
    public int marketType;
    /** yyyyMMdd */
    public int date;
    /** HHmmss */
    public int time;
}
