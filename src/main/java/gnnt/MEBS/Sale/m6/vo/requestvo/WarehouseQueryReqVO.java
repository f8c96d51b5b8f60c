/*
 * Builds the warehouse_query request, narrowed by a commodity code alongside the member and
 * session numbers, and returns a new WarehouseQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.WarehouseQueryRepVO;

public class WarehouseQueryReqVO extends ReqVO {
    private String U;  //会员号
    private String SI;  //会话编号
    private String COI; //商品代码


    @Override
    protected void setProtocolName() {
        this.protocolName = "warehouse_query";
    }

    @Override
    public RepVO getRepVO() {
        return new WarehouseQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * If this setter is never called, COI stays null; nothing in this class requires it to be set.
     */
    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }


}
