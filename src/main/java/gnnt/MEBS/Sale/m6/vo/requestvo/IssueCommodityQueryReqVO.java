/*
 * Request for "issue_commodity_query", keyed only by user ID and session ID. getRepVO supplies a
 * new IssueCommodityQueryRepVO to hold the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueCommodityQueryRepVO;

/**
 * 商品信息查询
 */
public class IssueCommodityQueryReqVO extends ReqVO {
	private String U;
	private String SI;

	public void setProtocolName() {
		this.protocolName = "issue_commodity_query";
	}

	public RepVO getRepVO() {
		return new IssueCommodityQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
