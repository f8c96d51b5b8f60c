/*
 * Request under ProtocolName.issue_trustapply_query that carries only the user and session IDs.
 * Its reply arrives in a new TrustApplyQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustApplyQueryRepVO;

public class TrustApplyQueryReqVO extends ReqVO{
	private String U;
	private String SI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_trustapply_query;
	}
	@Override
	public RepVO getRepVO() {
		return new TrustApplyQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		// The long is stored as text, so 12 becomes "12"; if this setter is never called, SI stays
		// null.
		SI = String.valueOf(sessionID);
	}
}
