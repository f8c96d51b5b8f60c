/*
 * Request tagged with ProtocolName.submit_num. It carries a delivery apply ID in DAI and a number
 * in N along with user and session, and the reply goes into a new SubmitSumRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SubmitSumRepVO;

public class SubmitSumReqVO extends ReqVO {
	private String U;
	private String SI;
	private String DAI;
	private String N;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.submit_num;
	}

	@Override
	public RepVO getRepVO() {
		return new SubmitSumRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	public void setDeliveryApplyID(String deliveryApplyID) {
		DAI = deliveryApplyID;
	}
	/**
	 * The number is stored as given, without parsing, so its format is up to the caller.
	 */
	public void setNumber(String number) {
		N = number;
	}
}
