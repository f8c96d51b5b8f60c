/*
 * Request for "order_wd" that names one order number with the user and session. getRepVO provides
 * a new OrderCancelRepVO for the outcome.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderCancelRepVO;

// 订单撤单
public class OrderCancelReqVO extends ReqVO {

	private String U;
	private String ON;
	private String SI;

	public void setProtocolName() {
		this.protocolName = "order_wd";
	}

	public RepVO getRepVO() {
		return new OrderCancelRepVO();
	}

	/**
	 * 设置用户ID
	 * 
	 * @param userID
	 */
	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * 设置订单编号
	 * 
	 * @param orderNO
	 */
	public void setOrderNO(String orderNO) {
		// The order number is kept as a String exactly as passed, so leading zeros such as "0012"
		// are kept.
		this.ON = orderNO;
	}

	public void setSessionID(long sessionID) {
		this.SI = String.valueOf(sessionID);
	}
}
