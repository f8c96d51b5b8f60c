/*
 * Request for "issue_trust_apply" that combines a trust plan ID, warehouse ID, bill ID and apply
 * quantity with the user and session. getRepVO returns a new IssueTrustApplyRepVO. The warehouse
 * ID is a String, as in the trust bill query request, so one value fits both.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustApplyRepVO;

/**
 * 委托配售申报
 */
public class IssueTrustApplyReqVO extends ReqVO {

	private String U;
	private String SI;
	private String WI;
	private String AQ;
	private String TPI;
	private String BI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_trust_apply";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueTrustApplyRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

	public void setTrustPlanID(String tRUST_PLAN_ID) {
		this.TPI = tRUST_PLAN_ID;
	}

	public void setWarehouseID(String wAREHOUSE_ID) {
		this.WI = wAREHOUSE_ID;
	}

	/**
	 * The quantity is a long stored as decimal text, for example 30 as "30", with no range check.
	 */
	public void setApplyQTY(long tRUSTWP_APPLY_QTY) {
		this.AQ = String.valueOf(tRUSTWP_APPLY_QTY);
	}

	public void setBillID(String bILL_ID) {
		this.BI = bILL_ID;
	}

}
