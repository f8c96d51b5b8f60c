/*
 * Builds an issue_delivery_sure request for one delivery application ID within a user session,
 * paired with DeliverySureRepVO. Its fields match DeliveryRevokeReqVO; only the protocol name and
 * reply type differ.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliverySureRepVO;

public class DeliverySureReqVO extends ReqVO {
    private String U;
    private String DAI;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_delivery_sure";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliverySureRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setDeliveryApplyID(String deliveryApplyID) {
        this.DAI = deliveryApplyID;
    }
}
