/*
 * Request for "issue_apply" that submits an apply quantity against an issue plan ID for a user and
 * session, with a new IssueApplyRepVO as the reply holder.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueApplyRepVO;

/**
 * 配售申购
 */
public class IssueApplyReqVO extends ReqVO {
	private String U;
	private String IPI;
	private String AQ;
	private String SI;

	public void setProtocolName() {
		this.protocolName = "issue_apply";
	}

	public RepVO getRepVO() {
		return new IssueApplyRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setIssuePlanID(String iSSUE_PLAN_ID) {
		this.IPI = iSSUE_PLAN_ID;
	}

	/**
	 * The quantity arrives as a String and is stored unchanged, so any conversion or check is left
	 * to the caller.
	 */
	public void setApplyQuantity(String iSSUE_QTY) {
		this.AQ = iSSUE_QTY;
	}

	/**
	 * Here the session setter is named setSESSION_ID rather than setSessionID, and it still stores
	 * the long as decimal text.
	 */
	public void setSESSION_ID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}
}
