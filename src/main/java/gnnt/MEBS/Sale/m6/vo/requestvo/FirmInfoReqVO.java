/*
 * Builds a firm_info request from user and session, with FirmInfoRepVO as the reply object.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.FirmInfoRepVO;

public class FirmInfoReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    public void setProtocolName() {
        this.protocolName = "firm_info";
    }

    @Override
    public RepVO getRepVO() {
        return new FirmInfoRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * The session ID becomes decimal text, so 7 gives "7".
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
