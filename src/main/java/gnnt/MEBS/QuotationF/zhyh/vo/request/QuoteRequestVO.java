/*
 * Protocol 4 snapshot request for one commodity; time defaults to the string "0", which asks for a
 * full snapshot.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

/**
 * 期机（快照）请求，time为0时取完整快照，否则为yyyyMMddHHmmss，此后无变化时不返回快照
 */
public class QuoteRequestVO extends RequestVO {
    public CommodityInfo commodityInfo;
    public String time = "0";

    @Override
    public int getProtocolName() {
        return 4;
    }
}
