/*
 * Mutable bean describing the logged-in trader, handed to I_M6SaleTrade.init and
 * I_M6FundsManagement.init. It keeps the trader and market identity together with separate display
 * forms of the trader's id and name.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * The logged-in trader handed to the trade mode modules.
 */
public class TraderVO {
    private String traderId;
    /**
     * A long here, 0 until set, whereas HQTradeVO and the check_user and message_query requests
     * carry the session as a String, so the value has to be converted between the two forms.
     */
    private long sessionID;
    private String marketId;
    private String marketName;
    /**
     * Set independently of traderId, so the id that is shown and the id that is used can hold
     * different values.
     */
    private String traderIDForDisplay;
    private String traderNameForDisplay;

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getTraderIDForDisplay() {
        return traderIDForDisplay;
    }

    public void setTraderIDForDisplay(String traderIDForDisplay) {
        this.traderIDForDisplay = traderIDForDisplay;
    }

    public String getTraderNameForDisplay() {
        return traderNameForDisplay;
    }

    public void setTraderNameForDisplay(String traderNameForDisplay) {
        this.traderNameForDisplay = traderNameForDisplay;
    }
}
