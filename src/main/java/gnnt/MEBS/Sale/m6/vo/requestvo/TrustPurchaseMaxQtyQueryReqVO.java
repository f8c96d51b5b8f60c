/*
 * Builds the request for the trust_purchase_maxqty_query protocol. Callers fill in the member
 * number, session number and trust plan number through the setters, and getRepVO supplies a new
 * TrustPurchaseMaxQtyQueryRepVO to hold the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseMaxQtyQueryRepVO;

public class TrustPurchaseMaxQtyQueryReqVO extends ReqVO {
    private String U;  //会员号
    private String SI;  //会话编号
    private String TPI; //委托计划编号

    @Override
    protected void setProtocolName() {
        this.protocolName = "trust_purchase_maxqty_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TrustPurchaseMaxQtyQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        // The session number comes in as a long and is kept as its decimal text, so 1024 is stored
        // as "1024".
        this.SI = String.valueOf(sessionID);
    }

    public void setTrustPlanID(String trustPlanID) {
        this.TPI = trustPlanID;
    }
}
