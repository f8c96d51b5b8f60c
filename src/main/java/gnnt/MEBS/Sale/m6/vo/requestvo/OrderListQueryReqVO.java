/*
 * Request for "order_list_query" with identity fields (user, session, trader, customer, market)
 * and order terms (commodity, price, quantity, buy/sell flag). getRepVO returns a new
 * OrderListQueryRepVO. Here the identity fields use full upper-case names, while the order terms
 * use short codes.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderListQueryRepVO;

public class OrderListQueryReqVO extends ReqVO {

	private String USER_ID;

	private String SESSION_ID;

	private String TRADER_ID;

	private String CUSTOMER_ID;

	private String MARKET_ID;

	private String CI; // 商品代码

	private String P; // 委托价格

	private String C; // 委托数量

	private String BS; // 买卖标志

	protected void setProtocolName() {
		this.protocolName = "order_list_query";
	}

	public RepVO getRepVO() {
		return new OrderListQueryRepVO();
	}

	public void setUserID(String userID) {
		this.USER_ID = userID;
	}

	public void setSessionID(long sessionID) {
		this.SESSION_ID = String.valueOf(sessionID);
	}

	public void setTraderID(String traderID) {
		TRADER_ID = traderID;
	}

	public void setCustomerID(String customerID) {
		CUSTOMER_ID = customerID;
	}

	/**
	 * The market ID is an int turned into decimal text, for example 3 as "3".
	 */
	public void setMarketID(int marketID) {
		MARKET_ID = String.valueOf(marketID);
	}

	public void setCommodityID(String value) {
		CI = value;
	}

	/**
	 * The price goes through String.valueOf(double), so 10 becomes "10.0" and 12.5 stays "12.5".
	 */
	public void setPrice(double price) {
		this.P = String.valueOf(price);
	}

	public void setQuantity(int quantity) {
		this.C = String.valueOf(quantity);
	}

	/**
	 * The short flag is sent as its decimal text, for example 1 as "1".
	 */
	public void setBuySell(short flag) {
		this.BS = String.valueOf(flag);
	}
}
