/*
 * Request for the "order" protocol that carries a full order: user and session, pending number,
 * buy/sell flag, commodity, price, quantity, order type, random value, label, close mode, time
 * flag and hold number. getRepVO returns a new OrderRepVO. Numeric inputs are turned into decimal
 * text and string inputs are stored unchanged, so any field never set stays null.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;

// 订单提交
public class OrderReqVO extends ReqVO {
	private String U;
	private String SI;
	private String PN;
	private String BS;
	private String COI;
	private String OP;
	private String OQ;
	private String OPT;
	private String TI;
	private String LID;
	private String CLOSEMODE;
	private String TIMEFLAG;
	/**
	 * 持仓单号
	 */
	private String HNO;

	public void setProtocolName() {
		this.protocolName = "order";
	}

	public RepVO getRepVO() {
		return new OrderRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(long sessionID) {
		this.SI = String.valueOf(sessionID);
	}

	public void setPendingNo(String pendingNo) {
		this.PN = pendingNo;
	}

	public void setBuySell(short flag) {
		this.BS = String.valueOf(flag);
	}

	public void setCommodityID(String value) {
		COI = value;
	}

	public void setOrderPrice(double price) {
		// String.valueOf(double) gives "12.5" for 12.5 but "1.0E7" for 10000000.0, so very large
		// prices are sent in exponent form.
		OP = String.valueOf(price);
	}

	public void setOrderQty(long quantity) {
		// The quantity is a long kept as decimal text, for example 200 as "200", with no range
		// check.
		OQ = String.valueOf(quantity);
	}

	public void setOrderType(int orderType) {
		// The order type int is sent as its decimal text, for example 2 as "2".
		OPT = String.valueOf(orderType);
	}

	public void setRandomTrain(String randomTrain) {
		this.TI = randomTrain;
	}
	
	/**设置标签*/
	public void setLabel(String LID){
		this.LID=LID;
	}
	
	/**设置平仓模式*/
	public void setCloseMode(String CLOSEMODE){
		this.CLOSEMODE=CLOSEMODE;
	}
	
	/**设置时间标志**/
    public void setTimeFlag(String TIMEFLAG){
    	this.TIMEFLAG=TIMEFLAG;
    }
    
    /**设置持仓单号*/
	public void setHoldNO(String HNO){
		this.HNO=HNO;
	}
}
