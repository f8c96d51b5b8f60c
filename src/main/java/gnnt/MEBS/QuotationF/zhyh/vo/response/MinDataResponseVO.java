/*
 * Protocol 6 reply with one commodity's minute points. MinData is a non-static inner class, so
 * each of its instances belongs to an enclosing response object.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 分时数据，时间为所属分钟的结束时间
 */
public class MinDataResponseVO extends ResponseVO {
    public String marketID;
    public String commodityID;
    public List<MinData> minDataList;

    public class MinData {
        public int tradeDate;
        /** HHmmss */
        public int tradeTime;
        public float curPrice;
        public float averPrice;
        public long totalAmount;
        public long reserveCount;
    }

    @Override
    public int getProtocolName() {
        return 6;
    }
}
