/*
 * Protocol 19 request; the caller adds market and commodity keys to the initially empty list
 * before sending.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个商品的行情请求
 */
public class MyCommodityRequestVO extends RequestVO {
    public List<CommodityInfo> myCommodityList = new ArrayList<CommodityInfo>();

    @Override
    public int getProtocolName() {
        return 19;
    }
}
