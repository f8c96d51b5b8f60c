/*
 * Gathers everything the intraday chart needs for one commodity: its key, market sections and
 * time, latest snapshot, properties, minute points and tick list. MinLineWidgetView reads the
 * sections, properties, snapshot and minute points, and handles null in each of them.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * 分时图一个商品的全部数据
 */
public class MinLineCommodityData {
    public CommodityInfo commodityInfo;
    public CommodityMarketData commodityMarketData;
    public QuoteResponseVO.Quote quote;
    public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
    public Vector<MinDataVO> minLineList;
    public Vector<BillDataResponseVO.BillData> billDataList;
}
