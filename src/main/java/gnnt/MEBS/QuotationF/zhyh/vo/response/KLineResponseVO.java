/*
 * Protocol 11 reply with a commodity's candlestick bars of the requested type; each bar has a
 * date, a time, open, high, low and close prices, and volume.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * K线
 */
public class KLineResponseVO extends ResponseVO {
    public String marketID;
    public String commodityID;
    public int kLineType;
    public List<KLineData> kLineList;

    public static class KLineData {
        public int date;
        /** HHmm，日线为0 */
        public int time;
        public float openPrice;
        public float highPrice;
        public float lowPrice;
        public float closePrice;
        public long totalAmount;
    }

    @Override
    public int getProtocolName() {
        return 11;
    }
}
