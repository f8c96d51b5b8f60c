/*
 * Carries the commodity that a quote or web page asks to trade, plus the session and trader id to
 * attach; each field is null until it is set.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 从行情或网页进入交易时要打开的商品，以及登录后的会话
 */
public class HQTradeVO {
	private String commodityId;
	private String session;
	private String tradeId;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
}
