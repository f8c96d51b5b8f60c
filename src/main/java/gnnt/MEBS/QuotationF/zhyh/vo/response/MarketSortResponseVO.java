/*
 * Protocol 20 reply holding one market's ranked rows, using the same row type as the
 * multi-commodity quote.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 涨跌排行
 */
public class MarketSortResponseVO extends ResponseVO {
    public String marketID;
    public List<MyCommodityResponseVO.MyCommodityQuote> myCommodityList;

    @Override
    public int getProtocolName() {
        return 20;
    }
}
