/*
 * Names the pending-style query protocol and supplies PendingStyleQueryRepVO as the object its
 * reply is read into; no user or session fields are set here.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.PendingStyleQueryRepVO;

/**
 * 挂单交易方式查询（无需会话）
 */
public class PendingStyleQueryReqVO extends ReqVO {

	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.pendingstyle_query;
	}

	@Override
	public RepVO getRepVO() {
		return new PendingStyleQueryRepVO();
	}
}
