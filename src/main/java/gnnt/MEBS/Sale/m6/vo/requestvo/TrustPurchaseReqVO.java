/*
 * Builds the trust_purchase subscription request. The setters fill in the member, session, trust
 * plan, commodity code and quantity, all kept as strings, and getRepVO gives a new
 * TrustPurchaseRepVO for the answer.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseRepVO;

public class TrustPurchaseReqVO extends ReqVO {
    private String U;  //会员号
    private String SI;  //会话编号
    private String TPI; //委托计划编号
    private String COI; //商品代码
    private String IQ; //认购数量

    @Override
    protected void setProtocolName() {
        this.protocolName = "trust_purchase";
    }

    @Override
    public RepVO getRepVO() {
        return new TrustPurchaseRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setTrustPlanID(String trustPlanID) {
        this.TPI = trustPlanID;
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    /**
     * The quantity is taken as text and stored unchanged; no numeric check is made here.
     */
    public void setPurchaseQTY(String purchaseQTY) {
        this.IQ = purchaseQTY;
    }
}
