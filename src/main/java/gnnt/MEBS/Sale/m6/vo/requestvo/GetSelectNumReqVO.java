/*
 * Request for the "issueget_selectnum" protocol, carrying a user ID, session ID and delivery apply
 * ID. setProtocolName fixes the protocol string, and getRepVO supplies a new GetSelectNumRepVO for
 * the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetSelectNumRepVO;

/**
 * 获取选号码
 */
public class GetSelectNumReqVO extends ReqVO {

	private String U;
	private String SI;
	private String DAI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issueget_selectnum";
	}

	@Override
	public RepVO getRepVO() {
		return new GetSelectNumRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sessionID) {
		// The numeric session ID is kept as its decimal text, so 12345L becomes "12345".
		this.SI = String.valueOf(sessionID);
	}

	public void setDeliveryApplyID(String dELIVERY_APPLY_ID) {
		this.DAI = dELIVERY_APPLY_ID;
	}

}
