/*
 * Capability flags of one sale trade server, as returned by I_M6SaleTrade.getSaleStyle.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * What a sale trade server supports, as the sale module found it.
 */
public class SaleStyleVO {
    /**
     * All three flags start false, so a SaleStyleVO that was never filled in reads as supporting
     * none of the features.
     */
    private boolean supportBuyPendingOrder;
    private boolean supportStorePickUpGoods;
    /**
     * Read through isBillManagementWeb; unlike the other two flags, its name has no support
     * prefix.
     */
    private boolean billManagementWeb;

    public boolean isSupportBuyPendingOrder() {
        return supportBuyPendingOrder;
    }

    public void setSupportBuyPendingOrder(boolean supportBuyPendingOrder) {
        this.supportBuyPendingOrder = supportBuyPendingOrder;
    }

    public boolean isSupportStorePickUpGoods() {
        return supportStorePickUpGoods;
    }

    public void setSupportStorePickUpGoods(boolean supportStorePickUpGoods) {
        this.supportStorePickUpGoods = supportStorePickUpGoods;
    }

    public boolean isBillManagementWeb() {
        return billManagementWeb;
    }

    public void setBillManagementWeb(boolean billManagementWeb) {
        this.billManagementWeb = billManagementWeb;
    }
}
