/*
 * Request for issue_transfer_query that holds only the user and session IDs as text. getRepVO
 * returns a new TransferQueryRepVO for the result.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferQueryRepVO;

public class TransferQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_transfer_query;
	}

	@Override
	public RepVO getRepVO() {
		return new TransferQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	/**
	 * The long session ID becomes decimal text, so 5 is stored as "5".
	 */
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
}
