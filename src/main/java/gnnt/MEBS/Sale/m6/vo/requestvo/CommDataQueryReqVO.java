/*
 * Builds a commodity_data_query request for one commodity within a user session, and pairs it with
 * CommDataQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommDataQueryRepVO;

public class CommDataQueryReqVO extends ReqVO {
    private String U;
    private String COI;
    private String SI;

    @Override
    public void setProtocolName() {
        this.protocolName = "commodity_data_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommDataQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    /**
     * The numeric session ID is kept as decimal text, so 1024 becomes "1024".
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
