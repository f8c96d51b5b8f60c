package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * A commodity to open the sale trade page on.
 */
public class IssueTradeVO {
    private String commodityId;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
