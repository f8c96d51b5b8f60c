/*
 * Fee query for transferring a quantity of a commodity, given user and session. The reply is
 * received in a new TransferFundQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferFundQueryRepVO;

public class TransferFundQueryReqVO extends ReqVO{
	private String U;
	private String SI;
	private String COI;
	private String TQ;
	/**
	 * Uses issue_transfer_fund_apply, since ProtocolName has no separate transfer fee constant
	 * ending in _query.
	 */
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.issue_transfer_fund_apply;
	}
	@Override
	public RepVO getRepVO() {
		return new TransferFundQueryRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	public void setTransferQTY(String transferQTY) {
		TQ = transferQTY;
	}

}
