/*
 * Trade query request for ProtocolName.tradequery, whose string is "trade_query". Besides user and
 * session, it carries the last trade ID from an earlier query and how many records to return, and
 * a new TradeQueryRepVO takes the response.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeQueryRepVO;

public class TradeQueryReqVO extends ReqVO{
	private String U; 
	private String SI;
	private String LTI;
	private String RECCNT;
	@Override
	public void setProtocolName() {
		this.protocolName = ProtocolName.tradequery;
	}

	@Override
	public RepVO getRepVO() {
		return new TradeQueryRepVO();
	}
	public void setUserID(String userID) {//设置用户代码
		U = userID;
	}
	public void setSessionID(long sessionID) {//设置用户会话标识
		SI = String.valueOf(sessionID);
	}
	public void setLastTradeID(String lastTradeID) {//设置上次查询返回的最后一笔成交单号
		LTI = lastTradeID;
	}
	/**
	 * The count becomes text, so 20 is stored as "20".
	 */
	public void setRecordCount(int recordCount) {//设置查询请求的记录条数。
		RECCNT = String.valueOf(recordCount);
	}

}
