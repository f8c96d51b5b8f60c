/*
 * Protocol 4 snapshot of one commodity: prices against yesterday's settlement, running totals, and
 * a list of buy and sell levels. MinLineWidgetView draws its middle line at yesterBalancePrice
 * when that price is positive, and shows curPrice in the chart header.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 期机（快照），无变化时quote为null
 */
public class QuoteResponseVO extends ResponseVO {
    public Quote quote;

    public static class Quote {
        public String marketID;
        public String commodityID;
        /** 毫秒 */
        public long time;
        public float curPrice;
        public float yesterBalancePrice;
        public float openPrice;
        public float highPrice;
        public float lowPrice;
        public long reserveCount;
        public long totalAmount;
        public double totalMoney;
        /** 买卖盘，0为买一卖一 */
        public List<BuySell> bsList;
    }

    public static class BuySell {
        public float buyPrice;
        public long buyAmount;
        public float sellPrice;
        public long sellAmount;
    }

    @Override
    public int getProtocolName() {
        return 4;
    }
}
