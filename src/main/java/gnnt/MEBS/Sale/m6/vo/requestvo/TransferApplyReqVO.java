/*
 * Builds a transfer application under ProtocolName.issue_transfer_apply. It holds user, session,
 * commodity, transfer quantity and the values given to setABT and setABI, all as Strings, and
 * getRepVO returns a new TransferApplyRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferApplyRepVO;

public class TransferApplyReqVO extends ReqVO {
	private String U;
	private String SI;
	private String ABT;
	private String ABI;
	private String COI;
	private String TQ;
	
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_transfer_apply;
	}

	@Override
	public RepVO getRepVO() {
		return new TransferApplyRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	/**
	 * setABT and setABI copy their arguments unchanged into ABT and ABI.
	 */
	public void setABT(String abt) {
		ABT = abt;
	}
	public void setABI(String abi) {
		ABI = abi;
	}
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	/**
	 * The quantity is taken as text and is not checked or parsed here.
	 */
	public void setTransferQTY(String transferQTY) {
		TQ = transferQTY;
	}
}
