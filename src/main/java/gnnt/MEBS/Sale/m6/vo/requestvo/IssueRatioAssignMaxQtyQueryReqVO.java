/*
 * Request for "issue_ratioassign_maxqty_query" that takes an assign ID plus the user and session.
 * getRepVO provides a new IssueRatioAssignMaxQtyQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignMaxQtyQueryRepVO;

/**
 * 配比 指定最大数量查询
 */
public class IssueRatioAssignMaxQtyQueryReqVO extends ReqVO {

	private String U;
	private String SI;
	private String AI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_ratioassign_maxqty_query";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueRatioAssignMaxQtyQueryRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

	/**
	 * The assign ID is a String here and in the ratio assign confirmation request, so one value
	 * serves both requests.
	 */
	public void setAssignID(String aSSIGN_ID) {
		this.AI = aSSIGN_ID;
	}

}
