/*
 * Builds an issue_enable_delivery_query request that carries only user and session, and pairs it
 * with EnableDeliveryQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EnableDeliveryQueryRepVO;

public class EnableDeliveryQueryReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_enable_delivery_query";
    }

    @Override
    public RepVO getRepVO() {
        return new EnableDeliveryQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * The numeric session ID is stored as decimal text.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
