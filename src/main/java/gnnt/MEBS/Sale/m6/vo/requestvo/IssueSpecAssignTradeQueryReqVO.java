/*
 * Request for "issue_specassign_trade_query" built from a user ID and a session ID. getRepVO
 * creates a new IssueSpecAssignTradeQueryRepVO on each call.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignTradeQueryRepVO;

/**
 * 指定配售记录查询
 */
public class IssueSpecAssignTradeQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_specassign_trade_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueSpecAssignTradeQueryRepVO();
	}

	public void setUserID(String USER_ID2) {
		this.U = USER_ID2;
	}

	/**
	 * The long is kept as its decimal text, for example 8L as "8".
	 */
	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
