/*
 * Builds the issue_verifycode_apply request, which asks for a verification code for one commodity
 * in one warehouse. The member, session, commodity and warehouse codes are set one by one, and the
 * reply goes into a new VerifyCodeApplyRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.VerifyCodeApplyRepVO;

/**
 * 申请验证码
 */
public class VerifyCodeApplyReqVO extends ReqVO {
    private String U;  //会员号
    private String SI;  //会话编号
    private String COI; //商品代码
    private String WI;  //仓库代码


    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_verifycode_apply";
    }

    @Override
    public RepVO getRepVO() {
        return new VerifyCodeApplyRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        // The long session number is stored as text, so 77 becomes "77".
        this.SI = String.valueOf(sessionID);
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    public void setWarehouseID(String warehouseID) {
        this.WI = warehouseID;
    }


}
