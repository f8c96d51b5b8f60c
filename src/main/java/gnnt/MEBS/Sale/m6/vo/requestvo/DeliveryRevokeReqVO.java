/*
 * Builds an issue_delivery_revoke request that names one delivery application by its ID within a
 * user session, paired with DeliveryRevokeRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryRevokeRepVO;

public class DeliveryRevokeReqVO extends ReqVO {
    private String U;
    private String DAI;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_delivery_revoke";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryRevokeRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * The application ID is stored unchanged, with no check for null or empty.
     */
    public void setDeliveryApplyID(String deliveryApplyID) {
        this.DAI = deliveryApplyID;
    }
}
