/*
 * Builds an issue_warehouse_query request for one commodity within a user session, paired with
 * CommodityWarehouseQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityWarehouseQueryRepVO;

public class CommodityWarehouseQueryReqVO extends ReqVO {
    private String U;
    private String COI;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_warehouse_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityWarehouseQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * The numeric session ID becomes decimal text.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }
}
