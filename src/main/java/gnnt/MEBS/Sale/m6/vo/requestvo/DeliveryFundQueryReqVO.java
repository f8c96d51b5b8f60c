/*
 * Builds an issue_delivery_fund_apply request from commodity, warehouse, quantity and date within
 * a user session. DeliveryFundQueryRepVO is the reply object.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryFundQueryRepVO;

public class DeliveryFundQueryReqVO extends ReqVO {
    private String SI;
    private String U;
    private String COI;
    private String WI;
    private String DQ;
    private String DD;

    @Override
    protected void setProtocolName() {
        this.protocolName = "issue_delivery_fund_apply";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryFundQueryRepVO();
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
     * Stored exactly as given. Nothing here checks that the quantity is numeric or that the date
     * is well formed.
     */
    public void setDeliveryQTY(String deliveryQTY) {
        this.DQ = deliveryQTY;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.DD = deliveryDate;
    }
}
