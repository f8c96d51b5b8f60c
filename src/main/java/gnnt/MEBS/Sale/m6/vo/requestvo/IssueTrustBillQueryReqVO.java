/*
 * Request for "issue_trust_bill_query" that sends a commodity ID and a warehouse ID for a user and
 * session. getRepVO returns a new IssueTrustBillQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustBillQueryRepVO;

/**
 * 委托提货仓单查询
 */
public class IssueTrustBillQueryReqVO extends ReqVO {

	private String U;
	private String SI;
	private String COI;
	private String WI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_trust_bill_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueTrustBillQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

	public void setCommodityID(String cOMMODITY_ID) {
		this.COI = cOMMODITY_ID;
	}

	/**
	 * The warehouse ID is stored unchanged. The setters may be called in any order, and any field
	 * left unset stays null.
	 */
	public void setWarehouseID(String wAREHOUSE_ID) {
		this.WI = wAREHOUSE_ID;
	}

}
