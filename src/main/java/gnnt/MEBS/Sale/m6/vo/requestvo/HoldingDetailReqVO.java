/*
 * Request for "holddetail_query", filled by setters for user, commodity, session and update time.
 * getRepVO returns a fresh HoldingDetailRepVO on each call to receive the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingDetailRepVO;

public class HoldingDetailReqVO extends ReqVO {
	private String U;
	private String COI;
	private String SI;
	private String UT;

	public void setProtocolName() {
		this.protocolName = "holddetail_query";
	}

	public RepVO getRepVO() {
		return new HoldingDetailRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setCommodityID(String commodityID) {
		this.COI = commodityID;
	}

	public void setSessionID(long sessionID) {
		this.SI = String.valueOf(sessionID);
	}

	/**
	 * The update time is stored exactly as given, with no parsing or format check, and null is
	 * kept as null.
	 */
	public void setUpdateTime(String UPDATE_TIME) {
		this.UT = UPDATE_TIME;
	}
}
