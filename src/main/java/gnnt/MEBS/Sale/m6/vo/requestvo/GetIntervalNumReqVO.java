/*
 * Builds an issueget_interval_num request for one delivery application ID within a user session,
 * and pairs it with GetIntervalNumRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetIntervalNumRepVO;

public class GetIntervalNumReqVO extends ReqVO {
    private String SI;
    private String DAI;
    private String U;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issueget_interval_num";
    }

    @Override
    public RepVO getRepVO() {
        return new GetIntervalNumRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * The application ID is stored unchanged, with no check.
     */
    public void setDeliveryApplyID(String deliveryApplyID) {
        this.DAI = deliveryApplyID;
    }
}
