/*
 * Protocol 6 request for intraday minute data; the commodity list starts empty and the caller
 * fills it, and oneOrManyType defaults to 1.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时数据请求，date和time为0时取当天全部
 */
public class MinDataRequestVO extends RequestVO {
    public int oneOrManyType = 1;
    public List<CommodityInfo> commodityInfoList = new ArrayList<CommodityInfo>();
    public int date;
    public int time;

    @Override
    public int getProtocolName() {
        return 6;
    }
}
