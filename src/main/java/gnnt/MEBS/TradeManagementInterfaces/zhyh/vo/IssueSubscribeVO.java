/*
 * Serializable holder of one subscription, the commodity id and the quantity; it is Serializable,
 * so it can travel in a Bundle or Intent extra.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * A subscription to an issue: the commodity and the quantity.
 */
public class IssueSubscribeVO implements java.io.Serializable {
    private String commodityId;
    /**
     * 0 until setQuantity is called.
     */
    private int quantity;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
