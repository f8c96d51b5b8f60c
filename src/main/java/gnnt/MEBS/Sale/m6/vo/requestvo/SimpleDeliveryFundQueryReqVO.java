/*
 * Builds the simple-delivery fund query under ProtocolName.issue_simple_delivery_fund_query. It
 * carries user, session, commodity, warehouse, quantity, date, delivery type, out type and label
 * as Strings, and getRepVO returns a new SimpleDeliveryFundQueryRepVO for the answer.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SimpleDeliveryFundQueryRepVO;

public class SimpleDeliveryFundQueryReqVO extends ReqVO{
	private String U;
	private String SI;
	private String COI;
	private String WI;
	private String DQ;
	private String DD;
	private String DT;
	private String OAT;
	private String LID;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_simple_delivery_fund_query;
	}
	@Override
	public RepVO getRepVO() {
		return new SimpleDeliveryFundQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	public void setWarehouseID(String warehouseID) {
		WI = warehouseID;
	}
	/**
	 * The quantity is kept as the text passed in. Only the session ID is converted from a numeric
	 * type.
	 */
	public void setDeliveryQTY(String deliveryQTY) {
		DQ = deliveryQTY;
	}
	public void setDeliveryDate(String deliveryDate) {
		DD = deliveryDate;
	}
	public void setDeliveryType(String deliveryType) {
		DT = deliveryType;
	}
	/**
	 * setOutType fills OAT, the field that SimpleDeliveryApplyReqVO fills from setTransferType, so
	 * both requests carry this value under one field name.
	 */
	public void setOutType(String outType) {
		OAT = outType;
	}
	public void setLabel(String label)
	{
		LID=label;
	}
}
