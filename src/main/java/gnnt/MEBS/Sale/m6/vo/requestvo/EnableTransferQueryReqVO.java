/*
 * Builds an issue_enable_transfer_query request that carries only user and session, and pairs it
 * with EnableTransferQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EnableTransferQueryRepVO;

public class EnableTransferQueryReqVO extends ReqVO {
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_enable_transfer_query";
    }

    @Override
    public RepVO getRepVO() {
        return new EnableTransferQueryRepVO();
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
