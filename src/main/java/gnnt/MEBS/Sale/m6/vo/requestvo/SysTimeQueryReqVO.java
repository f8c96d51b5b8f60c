/*
 * System time request identified by ProtocolName.systime_query. It carries only the user and
 * session identifiers and is answered by a new SysTimeQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;

public class SysTimeQueryReqVO extends ReqVO {
	private String U; 
	private String SI;
	/**
	 * Public here, unlike the protected overrides in most sibling requests; Java allows widening
	 * access in an override.
	 */
	@Override
	public void setProtocolName() {
		this.protocolName = ProtocolName.systime_query;
	}

	@Override
	public RepVO getRepVO() {
		return new SysTimeQueryRepVO();
	}
	public void setUserID(String userID) {//设置用户代码
		U = userID;
	}
	public void setSessionID(long sessionID) {//设置用户会话标识
		SI = String.valueOf(sessionID);
	}

}
