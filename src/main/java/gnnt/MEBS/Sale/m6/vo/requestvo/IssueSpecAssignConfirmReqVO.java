/*
 * Request for "issue_specassign_sure" that sends a load ID with the user and session. getRepVO
 * returns a new IssueSpecAssignConfirmRepVO for the result.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignConfirmRepVO;

/**
 * 指定配售提货确认
 */
public class IssueSpecAssignConfirmReqVO extends ReqVO {

	private String U;
	private String LID;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_specassign_sure";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueSpecAssignConfirmRepVO();
	}

	/**
	 * This setter is spelled setUserId, not setUserID as in the other requests, so callers must
	 * use this exact name.
	 */
	public void setUserId(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * 载入ID
	 * @param lOAD_ID 载入ID
	 */
	public void setLoadID(String lOAD_ID) {
		this.LID = lOAD_ID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
