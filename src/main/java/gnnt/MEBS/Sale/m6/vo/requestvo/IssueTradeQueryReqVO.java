/*
 * Request for "issue_trade_query" carrying a user ID and a session ID, with getRepVO returning a
 * new IssueTradeQueryRepVO. Its setProtocolName is declared public.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTradeQueryRepVO;

/**
 * 配售成交查询
 */
public class IssueTradeQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	@Override
	public void setProtocolName() {
		this.protocolName = "issue_trade_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueTradeQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
