/*
 * Protocol 8 reply listing a market's trading sections. Each section has a number matched against
 * commodity properties, begin and end dates, and begin and end times.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 交易时间段
 */
public class TradeSectionResponseVO extends ResponseVO {
    public String marketID;
    public List<TradeSection> tradeSetionList;

    public static class TradeSection {
        public int tradeDate;
        public int secNo;
        public int beginDate;
        /** HHmm */
        public int beginTime;
        public int endDate;
        /** HHmm */
        public int endTime;
    }

    @Override
    public int getProtocolName() {
        return 8;
    }
}
