/*
 * One saved watch-list group: a trade type and its markets, each market listing commodity IDs;
 * SharedPreferenceUtils stores these groups as JSON.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import java.util.List;

/**
 * 一个交易类型下保存的自选商品
 */
public class MyCommodityVO {
    public int tradeType;
    public List<MyCommodityMarket> marketList;

    public int getTradeType() {
        return tradeType;
    }

    public static class MyCommodityMarket {
        public String marketId;
        public List<String> commodityIdList;
    }
}
