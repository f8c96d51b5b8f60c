/*
 * Minimal sysstatus_query request holding only the user ID and the session ID as text. getRepVO
 * hands back a fresh SysStatusQueryRepVO for the result.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysStatusQueryRepVO;

public class SysStatusQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.sysstatus_query;
	}

	@Override
	public RepVO getRepVO() {
		return new SysStatusQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	/**
	 * A session ID of 0 is stored as "0" rather than left null.
	 */
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}

}
