/*
 * Protocol 3 request for commodity properties in a market, with date and time fields.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 商品属性请求，commodityID为空时取市场全部商品
 */
public class CommodityPropertyRequestVO extends RequestVO {
    public String marketID;
    public String commodityID;
    public int date;
    public int time;

    @Override
    public int getProtocolName() {
        return 3;
    }
}
