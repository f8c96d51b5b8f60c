/*
 * Collects the fields of a simple delivery application, all held as Strings: user and session,
 * commodity, warehouse, quantity, date, delivery and transfer types, the receiving person's
 * details, fee, label and specs. setProtocolName tags it with
 * ProtocolName.issue_simple_delivery_apply, whose string is "simple_delivery", and getRepVO
 * returns a new SimpleDeliveryApplyRepVO. Only the session ID is converted; every other setter
 * stores its argument unchanged, so the caller must format quantity, date and fee.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SimpleDeliveryApplyRepVO;

public class SimpleDeliveryApplyReqVO extends ReqVO {
	private String U;
	private String SI;
	private String DT;
	private String COI;
	private String WI;
	private String DQ;
	private String DD;
	private String OAT;
	private String DP;
	private String IN;
	private String DA;
	private String PC;
	private String TEL;
	private String DVF;
	private String LID;
	private String SPE;
	@Override
	protected void setProtocolName() {
		this.protocolName=ProtocolName.issue_simple_delivery_apply;
	}
	@Override
	public RepVO getRepVO() {
		return new SimpleDeliveryApplyRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	/**
	 * The long is stored as decimal text, so 123456789L becomes "123456789".
	 */
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	public void setDeliveryType(String deliveryType) {
		DT = deliveryType;
	}
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	public void setWarehouseID(String warehouseID) {
		WI = warehouseID;
	}
	public void setDeliveryQuantity(String deliveryQuantity) {
		DQ = deliveryQuantity;
	}
	public void setDeliveryDate(String deliveryDate) {
		DD = deliveryDate;
	}
	/**
	 * The transfer type goes into OAT, the same field name that SimpleDeliveryFundQueryReqVO fills
	 * from setOutType.
	 */
	public void setTransferType(String transferType) {
		OAT = transferType;
	}
	public void setDeliveryPerson(String deliveryPerson) {
		DP = deliveryPerson;
	}
	public void setIDNumber(String IDNumber) {
		IN = IDNumber;
	}
	public void setAddress(String address) {
		DA = address;
	}
	public void setPostcode(String postcode) {
		PC = postcode;
	}
	public void setTelephone(String telephone) {
		TEL = telephone;
	}
	public void setDeliveryFee(String deliveryFee) {
		DVF = deliveryFee;
	}
	/**
	 * The parameter shares the field's name, so this. is required here and in setSpecsInfo;
	 * without it the assignment would only change the parameter and leave the field null.
	 */
	public void setLabel(String LID) {
		this.LID = LID;
	}
	public void setSpecsInfo(String SPE) {
		this.SPE = SPE;
	}
}
