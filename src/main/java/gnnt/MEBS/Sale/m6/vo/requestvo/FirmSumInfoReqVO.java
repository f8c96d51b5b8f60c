/*
 * Builds a firm_sum_info request from user and session, paired with FirmSumInfoRepVO for the
 * reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.FirmSumInfoRepVO;

public class FirmSumInfoReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "firm_sum_info";
    }

    @Override
    public RepVO getRepVO() {
        return new FirmSumInfoRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * The session ID becomes decimal text before it is stored.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
