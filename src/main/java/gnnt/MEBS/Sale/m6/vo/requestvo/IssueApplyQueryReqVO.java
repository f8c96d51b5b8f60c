/*
 * Request for "issue_apply_query" that needs only a user ID and a session ID. getRepVO hands back
 * a new IssueApplyQueryRepVO for the answer.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueApplyQueryRepVO;

/**
 * 配售申购查询
 */
public class IssueApplyQueryReqVO extends ReqVO {

	private String U;
	private String SI;

	public void setProtocolName() {
		this.protocolName = "issue_apply_query";
	}

	public RepVO getRepVO() {
		return new IssueApplyQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	/**
	 * The long is stored as decimal text, for example 42L as "42".
	 */
	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

}
