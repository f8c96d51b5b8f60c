/*
 * Request for "issue_ratioassign_sure" that confirms a quantity for an assign ID under a user and
 * session. getRepVO supplies a new IssueRatioAssignSureRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignSureRepVO;

/**
 * 配比 指定确认
 */
public class IssueRatioAssignSureReqVO extends ReqVO {

	private String U;
	private String SI;
	private String AI;
	private String AQ;

	@Override
	protected void setProtocolName() {
		this.protocolName = "issue_ratioassign_sure";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueRatioAssignSureRepVO();
	}

	public void setUserID(String uSERID) {
		this.U = uSERID;
	}

	public void setSessionID(long sESSION_ID) {
		this.SI = String.valueOf(sESSION_ID);
	}

	public void setAssignID(String aSSIGN_ID) {
		this.AI = aSSIGN_ID;
	}

	/**
	 * The quantity is taken as a long and stored as decimal text, so 100 becomes "100". No range
	 * check is made, and a negative value is sent as it is.
	 */
	public void setAssignQuantity(long aSSIGN_QTY) {
		this.AQ = String.valueOf(aSSIGN_QTY);
	}

}
