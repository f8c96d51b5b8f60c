/*
 * Key that pairs a market ID with a commodity ID, with value equality and a matching hashCode, so
 * it can be used in hash-based maps.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 商品标识（行情市场ID + 商品ID），用作缓存表的键
 */
public class CommodityInfo {
    public String marketID;
    public String commodityID;

    public CommodityInfo(String marketID, String commodityID) {
        this.marketID = marketID;
        this.commodityID = commodityID;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are compared through String.valueOf, so null equals null, and (null, "A") also
        // equals ("null", "A").
        if (!(o instanceof CommodityInfo)) return false;
        CommodityInfo other = (CommodityInfo) o;
        return String.valueOf(marketID).equals(String.valueOf(other.marketID))
                && String.valueOf(commodityID).equals(String.valueOf(other.commodityID));
    }

    @Override
    public int hashCode() {
        return String.valueOf(marketID).hashCode() * 31 + String.valueOf(commodityID).hashCode();
    }
}
