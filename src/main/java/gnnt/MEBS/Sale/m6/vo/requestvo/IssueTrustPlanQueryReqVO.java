/*
 * Request for "issue_trustplan_query" with only a user ID and a session ID. getRepVO hands back a
 * new IssueTrustPlanQueryRepVO to hold the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustPlanQueryRepVO;

/**
 * 委托配售计划查询
 */
public class IssueTrustPlanQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_trustplan_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueTrustPlanQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
