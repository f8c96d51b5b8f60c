/*
 * Builds the pending-order query request. Setters store each criterion as text in private fields,
 * setProtocolName selects ProtocolName.my_pending_order_query, and getRepVO supplies an empty
 * PendingOrderQueryRepVO to receive the answer. A field that is never set stays null.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.PendingOrderQueryRepVO;

public class PendingOrderQueryReqVO extends ReqVO{
	private String COI;
	private String BS;
	private String SN;
	private String EN;
	private String ST;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.my_pending_order_query;
	}
	@Override
	public RepVO getRepVO() {
		return new PendingOrderQueryRepVO();
	}
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	/**
	 * Int arguments are turned into decimal text, so setBuySell(1) stores "1"; setStartNo and
	 * setEndNo do the same for SN and EN.
	 */
	public void setBuySell(int buySell) {
		BS = String.valueOf(buySell);
	}
	public void setStartNo(int startNo) {
		SN = String.valueOf(startNo);
	}
	public void setEndNo(int endNo) {
		EN = String.valueOf(endNo);
	}
	public void setSnapshotTime(String snapshotTime) {
		ST = snapshotTime;
	}
	
}
