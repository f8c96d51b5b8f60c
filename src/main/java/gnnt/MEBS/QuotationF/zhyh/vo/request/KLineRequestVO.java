/*
 * Protocol 11 request for a commodity's candlestick bars, giving the bar type and the number of
 * bars.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

/**
 * K线请求，kLineType 0日线 1五分钟线
 */
public class KLineRequestVO extends RequestVO {
    public CommodityInfo commodityInfo;
    public int kLineType;
    public int count;

    @Override
    public int getProtocolName() {
        return 11;
    }
}
