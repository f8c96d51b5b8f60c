/*
 * Holds one quotation market's ID, display name, market type and trade sections.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.List;

/**
 * 行情市场（协议1），交易时间段由协议8补入
 */
public class MarketDataVO {
    public String marketID;
    public String name;
    public int marketType;
    public List<TradeSectionResponseVO.TradeSection> tradeSectionList;
}
