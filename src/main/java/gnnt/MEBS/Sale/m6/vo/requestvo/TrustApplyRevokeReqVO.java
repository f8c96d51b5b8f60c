/*
 * Request to revoke one trust application, given by AI, for the user and session. It uses
 * ProtocolName.issue_trustapply_revoke, with TrustApplyRevokeRepVO as the answer type.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustApplyRevokeRepVO;

public class TrustApplyRevokeReqVO extends ReqVO {
	private String U;
	private String SI;
	private String AI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_trustapply_revoke;
		
	}
	@Override
	public RepVO getRepVO() {
		return new TrustApplyRevokeRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	/**
	 * AI holds the application ID exactly as passed, with no conversion.
	 */
	public void setApplyID(String applyID) {
		AI = applyID;
	}

}
