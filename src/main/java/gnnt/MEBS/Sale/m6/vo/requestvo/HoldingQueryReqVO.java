/*
 * Request for "hold_query" with the same four setters as the holding detail request. It differs
 * only in its protocol string and in returning a new HoldingQueryRepVO from getRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingQueryRepVO;

public class HoldingQueryReqVO extends ReqVO {

	private String U;

	private String COI;

	private String SI;

	private String UT;

	public void setProtocolName() {
		this.protocolName = "hold_query";
	}

	public RepVO getRepVO() {
		return new HoldingQueryRepVO();
	}

	public void setUserID(String userID) {
		U = userID;
	}

	public void setCommodityID(String value) {
		COI = value;
	}

	/**
	 * The session ID goes through String.valueOf, so a negative value such as -1 is sent as "-1".
	 */
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}

	public void setUpdateTime(String UPDATE_TIME) {
		this.UT = UPDATE_TIME;
	}
}
