/*
 * Builds a commodity_query request for a user session with a commodity ID and an update time, and
 * returns CommodityQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;

public class CommodityQueryReqVO extends ReqVO {
    private String U;
    private String COI;
    private String UT;
    private String SI;

    @Override
    public void setProtocolName() {
        this.protocolName = "commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * The long time is sent as its decimal text, so 0 gives "0". No unit conversion happens here.
     */
    public void setUpdateTime(long ut) {
        this.UT = String.valueOf(ut);
    }
}
