/*
 * Protocol 7 request for a commodity's tick records, carrying the commodity key, a
 * join-calculation flag and a start and end number.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

/**
 * 分笔数据请求，startNum=-1时取最后endNum笔，endNum=-1时取startNum之后全部
 */
public class BillDataRequestVO extends RequestVO {
    public CommodityInfo commodityInfo;
    public boolean isJoinCalculate;
    public int startNum;
    public int endNum;

    @Override
    public int getProtocolName() {
        return 7;
    }
}
