/*
 * Request for "issue_purchase_maxqty_query" that sends one issue plan ID under a user and session.
 * getRepVO gives a new IssuePurchaseMaxQtyQueryRepVO for the answer.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssuePurchaseMaxQtyQueryRepVO;

/**
 * 配售最大申购量查询
 */
public class IssuePurchaseMaxQtyQueryReqVO extends ReqVO {

	private String U;
	private String SI;
	private String IPI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_purchase_maxqty_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssuePurchaseMaxQtyQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

	/**
	 * The plan ID is kept as a String, the same type setIssuePlanID takes in the issue apply
	 * request, so one value can be passed to both.
	 */
	public void setIssuePlanID(String iSSUE_PLAN_ID) {
		this.IPI = iSSUE_PLAN_ID;
	}

}
