/*
 * Bundles market IDs, mode, commodity ID, side, default price, two flags and an Activity for one
 * trade call. The flags and the Activity are public fields, and everything else goes through
 * accessors.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import android.app.Activity;

public class TradeVO {
    /**
     * Values meant for buyOrSell. The setter accepts any int, and an unset buyOrSell reads 0,
     * which matches neither.
     */
    public static final int BUY = 1;
    public static final int SELL = 2;

    private String marketId;
    private String mode;
    private String hqMarketId;
    private String commodityId;
    private int buyOrSell;
    private double defaultPrice;
    /**
     * isDJB starts false and finishActivity starts true. Both are read and written directly, with
     * no accessors.
     */
    public boolean isDJB = false;
    public boolean finishActivity = true;
    public Activity activity;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getHqMarketId() {
        return hqMarketId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }
    public double getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

}
