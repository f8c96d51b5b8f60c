/*
 * Request that names one transfer application by TAI, together with user and session, under
 * ProtocolName.issue_transfer_revoke. The reply object is a new TransferRevokeRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferRevokeRepVO;

public class TransferRevokeReqVO extends ReqVO{
	private String U;
	private String SI;
	private String TAI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_transfer_revoke;
	}

	@Override
	public RepVO getRepVO() {
		return new TransferRevokeRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	/**
	 * Same TAI field and setter as TransferSureReqVO; the two requests differ only in protocol
	 * name and response type.
	 */
	public void setTransferApplyID(String transferApplyID) {
		TAI = transferApplyID;
	}

}
