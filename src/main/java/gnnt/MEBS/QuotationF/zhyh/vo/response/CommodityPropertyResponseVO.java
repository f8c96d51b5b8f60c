/*
 * Protocol 3 reply listing commodity properties: ID, name, decimal count, and the section numbers
 * that CommonUtils.GetTimeRange matches against the market's trade sections.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.util.List;

/**
 * 商品属性
 */
public class CommodityPropertyResponseVO extends ResponseVO {
    public List<CommodityProperty> commodityPropertyList;

    public static class CommodityProperty {
        public String marketID;
        public String commodityID;
        public String name;
        /** 商品交易的时间段编号 */
        public int[] tradeSecNoList;
        public int decimals;
    }

    @Override
    public int getProtocolName() {
        return 3;
    }
}
