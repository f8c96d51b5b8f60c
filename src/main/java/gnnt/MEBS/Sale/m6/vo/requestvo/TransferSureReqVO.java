/*
 * Confirmation request for a transfer application. It is built like TransferRevokeReqVO but is
 * tagged issue_transfer_sure and answered by a TransferSureRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferSureRepVO;

public class TransferSureReqVO extends ReqVO {
	private String U;
	private String SI;
	private String TAI;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_transfer_sure;
	}

	@Override
	public RepVO getRepVO() {
		return new TransferSureRepVO();
	}

	public void setUserID(String userID) {
		U = userID;
	}

	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}

	/**
	 * The apply ID is kept exactly as given, so a null argument leaves TAI null.
	 */
	public void setTransferApplyID(String transferApplyID) {
		TAI = transferApplyID;
	}
}
