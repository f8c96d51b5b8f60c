/*
 * Request to cancel a purchase application identified by PI, for a given user and session. It is
 * tagged with ProtocolName.trust_deletepurchase and paired with a new TrustDeletePurchaseRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustDeletePurchaseRepVO;

public class TrustDeletePurchaseReqVO extends ReqVO {
	private String U;// 用户代码
	private String SI;// 用户会话标识
	private String PI;// 认购申请编码

	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.trust_deletepurchase;
	}

	@Override
	public RepVO getRepVO() {
		return new TrustDeletePurchaseRepVO();
	}

	/**
	 * 设置 用户代码
	 * 
	 * @param userID
	 */
	public void setUserID(String userID) {
		U = userID;
	}

	/**
	 * 设置 用户会话标识
	 * 
	 * @param sessionID
	 */
	public void setSessionID(long sessionID) {
		// As in the other requests, the long session ID is stored as decimal text, so 100 becomes
		// "100".
		SI = String.valueOf(sessionID);
	}

	/**
	 * 认购申请编码
	 * 
	 * @param purchaseID
	 */
	public void setPurchaseID(String purchaseID) {
		PI = purchaseID;
	}
}
