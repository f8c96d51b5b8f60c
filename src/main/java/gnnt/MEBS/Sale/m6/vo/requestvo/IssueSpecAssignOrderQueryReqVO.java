/*
 * Request for "issue_specassign_order_query" that takes only a user ID and a session ID. getRepVO
 * gives a new IssueSpecAssignOrderQueryRepVO to hold the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignOrderQueryRepVO;

/**
 * 指定配售申报查询
 */
public class IssueSpecAssignOrderQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_specassign_order_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueSpecAssignOrderQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * The session ID is stored as decimal text, for example 5L as "5".
	 */
	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
