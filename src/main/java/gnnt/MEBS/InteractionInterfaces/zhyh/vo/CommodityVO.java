package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * A commodity as the trade modules name it to the quotation module: the trading market and mode,
 * or the quote market directly when it is known.
 */
public class CommodityVO {
    private String commodityId;
    private int marketId;
    private int tradeMode;
    private String hqMarketId;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public int getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public String getHqMarketId() {
        return hqMarketId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }
}
