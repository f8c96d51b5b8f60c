package gnnt.MEBS.TradeManagementInterfaces.zhyh;

/**
 * A trade mode module told of trade data changes; this build has no module of this mode.
 */
public interface I_M6QuoteTrade {
    void tradeDataChange(String traderId);
}
