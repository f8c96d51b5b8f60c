/*
 * Request for "issue_deletepurchase" that names one apply ID together with the user and session.
 * getRepVO returns a new IssueDeletePurchaseRepVO for the result.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueDeletePurchaseRepVO;

/**
 * 取消申购
 */
public class IssueDeletePurchaseReqVO extends ReqVO {
	private String U;
	private String PI;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_deletepurchase";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueDeletePurchaseRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * The apply ID is stored in PI as given, with no trimming or check.
	 */
	public void setApplyID(String pURCHASE_APPLY_ID) {
		this.PI = pURCHASE_APPLY_ID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
