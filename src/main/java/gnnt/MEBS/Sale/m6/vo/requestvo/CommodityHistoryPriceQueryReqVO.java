/*
 * Builds a commodity_hisprice_query request from a commodity, a start date, a direction value and
 * a count. CommodityHistoryPriceQueryRepVO takes the reply. Unlike the other requests here it has
 * no user or session field.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityHistoryPriceQueryRepVO;

/**
 * 历史的价格查询
 */
public class CommodityHistoryPriceQueryReqVO extends ReqVO {
    private String COI;
    private String SD;
    private String BF;
    private String CNT;

    @Override
    protected void setProtocolName() {
        this.protocolName = "commodity_hisprice_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityHistoryPriceQueryRepVO();
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    public void setStartDate(String startDate) {
        this.SD = startDate;
    }

    /**
     * Stored as decimal text, so -1 becomes "-1". The value is not range-checked.
     */
    public void setForwardBackward(int forwardBackward) {
        this.BF = String.valueOf(forwardBackward);
    }

    /**
     * The count is stored as text, so 30 becomes "30".
     */
    public void setQueryNum(int queryNum) {
        this.CNT = String.valueOf(queryNum);
    }
}
