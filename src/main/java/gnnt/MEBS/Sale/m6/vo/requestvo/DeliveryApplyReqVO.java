/*
 * Builds an issue_delivery_apply request with commodity, warehouse, quantity, date and a
 * verification code for a user session, paired with DeliveryApplyRepVO. It carries the same
 * commodity, warehouse, quantity and date values as DeliveryFundQueryReqVO, plus the code.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryApplyRepVO;

public class DeliveryApplyReqVO extends ReqVO {
    private String U;
    private String COI;
    private String WI;
    private String DQ;
    private String DD;
    private String V;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_delivery_apply";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryApplyRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }

    public void setWarehouseID(String warehouseID) {
        this.WI = warehouseID;
    }

    /**
     * Quantity and date are stored as the given strings, with no parsing or format checks, so
     * callers must pass them already formatted.
     */
    public void setDeliveryQuantity(String deliveryQuantity) {
        this.DQ = deliveryQuantity;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.DD = deliveryDate;
    }

    public void setVerificationCode(String verificationCode) {
        this.V = verificationCode;
    }
}
