/*
 * Plain holder of the four server addresses that one sale trade mode uses, handed to
 * I_M6SaleTrade.init. Each getter returns null until its setter has been called, and nothing here
 * checks the form of an address.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * The servers of one sale trade mode: trading, subscription, delivery and bills.
 */
public class IssueURLVO {
    /**
     * Kept apart from the subscription, delivery and bill addresses, so each kind of request can
     * point at its own server.
     */
    private String tradeURL;
    private String subscribeURL;
    private String deliveryURL;
    private String billURL;

    public String getTradeURL() {
        return tradeURL;
    }

    public void setTradeURL(String tradeURL) {
        this.tradeURL = tradeURL;
    }

    public String getSubscribeURL() {
        return subscribeURL;
    }

    public void setSubscribeURL(String subscribeURL) {
        this.subscribeURL = subscribeURL;
    }

    public String getDeliveryURL() {
        return deliveryURL;
    }

    public void setDeliveryURL(String deliveryURL) {
        this.deliveryURL = deliveryURL;
    }

    public String getBillURL() {
        return billURL;
    }

    public void setBillURL(String billURL) {
        this.billURL = billURL;
    }
}
