/*
 * Request for "issue_ratioassign_query" that carries only a user ID and a session ID. getRepVO
 * returns a new IssueRatioAssignQueryRepVO each time it is called.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignQueryRepVO;

/**
 * 配比 指定查询
 */
public class IssueRatioAssignQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_ratioassign_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueRatioAssignQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * The session ID is stored as decimal text, for example 7L as "7".
	 */
	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
