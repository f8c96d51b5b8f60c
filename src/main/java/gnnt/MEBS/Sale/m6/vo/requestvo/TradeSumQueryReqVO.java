/*
 * Trade summary request under ProtocolName.trade_sum_query. It carries only user and session as
 * text and is answered by a new TradeSumQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeSumQueryRepVO;

public class TradeSumQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.trade_sum_query;
	}
	@Override
	public RepVO getRepVO() {
		return new TradeSumQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	/**
	 * Converting the long here means callers never format the session ID themselves; for example,
	 * 7 becomes "7".
	 */
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
}
