/*
 * Request for the protocol string "issue_radiotrade_query", spelled with "radio" while the class
 * says Ratio. It sends a user ID and a session ID, and the reply goes into a new
 * IssueRatioTradeQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioTradeQueryRepVO;

/**
 * 配比申报查询
 */
public class IssueRatioTradeQueryReqVO extends ReqVO {

	private String U;

	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_radiotrade_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueRatioTradeQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * The session ID is kept as decimal text, for example 99L as "99".
	 */
	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}
}
