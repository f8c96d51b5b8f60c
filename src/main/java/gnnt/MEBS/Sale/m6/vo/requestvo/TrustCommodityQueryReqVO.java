/*
 * Request under ProtocolName.trust_commodity_query that carries only user and session as text. A
 * new TrustCommodityQueryRepVO is returned to receive the result.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustCommodityQueryRepVO;

public class TrustCommodityQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.trust_commodity_query;
	}

	@Override
	public RepVO getRepVO() {
		return new TrustCommodityQueryRepVO();
	}

	public void setUserID(String userID) {
		U = userID;
	}

	/**
	 * The long session ID is stored as decimal text, for example 9 as "9"; it stays null until
	 * set.
	 */
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}

}
