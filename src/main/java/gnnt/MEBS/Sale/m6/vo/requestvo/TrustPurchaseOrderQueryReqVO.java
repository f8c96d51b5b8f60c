/*
 * Builds the trust_purchaseorder_query request, which carries only the member number and session
 * number; getRepVO pairs it with a new TrustPurchaseOrderQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseOrderQueryRepVO;

public class TrustPurchaseOrderQueryReqVO extends ReqVO {
    private String U;  //会员号
    private String SI;  //会话编号

    @Override
    protected void setProtocolName() {
        this.protocolName = "trust_purchaseorder_query";
    }

    @Override
    public RepVO getRepVO() {
        // A new response object is made on every call, so two replies never share one instance.
        return new TrustPurchaseOrderQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

}
