/*
 * Protocol 8 request for one market's trading time sections.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 交易时间段请求
 */
public class TradeSectionRequestVO extends RequestVO {
    public String marketID;

    @Override
    public int getProtocolName() {
        return 8;
    }
}
