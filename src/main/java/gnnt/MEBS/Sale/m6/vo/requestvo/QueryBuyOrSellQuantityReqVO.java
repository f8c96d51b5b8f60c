/*
 * Assembles a query_buyorsell_quantity request from user, session, commodity, side and price, each
 * kept as a String field. It pairs the request with a fresh QueryBuyOrSellQuantityRepVO to hold
 * the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.QueryBuyOrSellQuantityRepVO;

public class QueryBuyOrSellQuantityReqVO extends ReqVO {
	private String U;
	private String COI;
	private String BS;
	private String SI;
	private String P;
	/**
	 * Declared public, which widens the protected ReqVO method that most sibling requests override
	 * as protected; Java permits widening access in an override.
	 */
	@Override
	public void setProtocolName() {
		this.protocolName = ProtocolName.query_buy_or_sell_quantity;
	}

	@Override
	public RepVO getRepVO() {
		return new QueryBuyOrSellQuantityRepVO();
	}
	public void setUserID(String userID) {
		U = userID;
	}
	
	public void setCommodityID(String commodityID) {
		COI = commodityID;
	}
	/**
	 * A short side code becomes text, so 2 is stored as "2". The price, by contrast, is stored
	 * exactly as passed.
	 */
	public void setBuySell(short buySell) {
		BS = String.valueOf(buySell);
	}
	
	public void setSessionID(long sessionID) {
		SI = String.valueOf(sessionID);
	}
	
	public void setPrice(String price) {
		P = price;
	}
	
}
