/*
 * Request for "my_order_query" carrying a user ID, a session ID and an update time string.
 * getRepVO supplies a new OrderQueryRepVO to receive the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderQueryRepVO;

// 我的订单查询
public class OrderQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	private String UT;

	public void setProtocolName() {
		this.protocolName = "my_order_query";
	}

	public RepVO getRepVO() {
		return new OrderQueryRepVO();
	}

	/**
	 * 设置用户ID
	 * 
	 * @param userID
	 *            用户ID
	 */
	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * 设置SessionID
	 * 
	 * @param sessionID
	 *            用户登录的SessionID
	 */
	public void setSessionID(long sessionID) {
		this.SI = String.valueOf(sessionID);
	}

	/**
	 * 设置更新时间
	 * 
	 * @param UPDATE_TIME
	 */
	public void setUpdateTime(String UPDATE_TIME) {
		// The update time is stored as given with no format check, and it stays null if never set.
		this.UT = UPDATE_TIME;
	}
}
