/*
 * Protocol 7 reply with a commodity's tick records. Each record carries a sequence number, trade
 * date and time, price, volume, reserve count and average price.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 分笔数据，按num升序
 */
public class BillDataResponseVO extends ResponseVO {
    public String marketID;
    public String commodityID;
    public boolean isJoinCalculate;
    public List<BillData> billDataList;

    public static class BillData {
        public int num;
        public int tradeDate;
        /** HHmmss */
        public int tradeTime;
        public float curPrice;
        public long totalAmount;
        public long reserveCount;
        /** 均价 */
        public float balancePrice;
    }

    @Override
    public int getProtocolName() {
        return 7;
    }
}
