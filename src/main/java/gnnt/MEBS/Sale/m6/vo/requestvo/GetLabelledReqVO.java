/*
 * Builds an issueget_labelled request for a delivery application and a warehouse with a start and
 * an end number, within a user session. GetLabelledRepVO takes the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetLabelledRepVO;

public class GetLabelledReqVO extends ReqVO {
    private String SI;
    private String U;
    private String WI;
    private String DAI;
    private String SN;
    private String EN;

    @Override
    public void setProtocolName() {
        this.protocolName = "issueget_labelled";
    }

    @Override
    public RepVO getRepVO() {
        return new GetLabelledRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setWarehouseID(String warehouseID) {
        this.WI = warehouseID;
    }

    public void setDeliveryApplyID(String deliveryApplyID) {
        this.DAI = deliveryApplyID;
    }

    /**
     * Both bounds become decimal text, so 1 and 100 give "1" and "100". Nothing checks that the
     * start is not above the end.
     */
    public void setStartNO(long startNO) {
        this.SN = String.valueOf(startNO);
    }

    public void setEndNO(long endNO) {
        this.EN = String.valueOf(endNO);
    }
}
