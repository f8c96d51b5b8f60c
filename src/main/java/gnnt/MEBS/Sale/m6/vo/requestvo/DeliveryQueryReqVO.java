/*
 * Builds an issue_delivery_query request that needs only user and session, and pairs it with
 * DeliveryQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryQueryRepVO;

public class DeliveryQueryReqVO extends ReqVO {
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_delivery_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

}
