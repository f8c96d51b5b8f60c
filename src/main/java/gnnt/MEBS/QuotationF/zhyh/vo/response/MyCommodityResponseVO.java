/*
 * Protocol 19 reply with quote rows for several commodities: prices, volume, turnover, reserve,
 * and the amount and consign ratios. A row may also be a market separator; MyCommodityView treats
 * rows with isMarketLine set as headings and shows their marketName in its floating bar while
 * scrolling.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 多个商品的行情
 */
public class MyCommodityResponseVO extends ResponseVO {
    public List<MyCommodityQuote> myCommodityList;

    public static class MyCommodityQuote {
        /** 市场分隔行 */
        public boolean isMarketLine;
        public String marketID;
        public String commodityID;
        public String marketName;
        public float curPrice;
        public float yesterBalancePrice;
        public float openPrice;
        public float highPrice;
        public float lowPrice;
        public float buyPrice;
        public float sellPrice;
        public long totalAmount;
        public double totalMoney;
        public long reserveCount;
        /** 量比 */
        public float amountRate;
        /** 委比 */
        public float consignRate;
    }

    @Override
    public int getProtocolName() {
        return 19;
    }
}
