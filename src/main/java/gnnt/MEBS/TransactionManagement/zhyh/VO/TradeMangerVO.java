/*
 * Mutable account record built from a MarketVO plus an image path, trade code and password, and
 * ordered most recent login first. copy makes an independent record with a replaced password,
 * which the bind code uses to store the account with its encoded password form.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 一个交易账户：市场、交易员代码、密码（绑定账户保存的是加密后的密码）、市场图标。最近登录的排在前面
 */
public class TradeMangerVO implements Comparable<TradeMangerVO> {
	private String marketId;
	private String marketNm;
	private String marketImgPath;
	private boolean supportM6;
	private String trade;
	private String tradePwd;
	/**
	 * 0 until setLoginTime is called; the MarketVO constructor leaves it at that value.
	 */
	private long loginTime;

	public TradeMangerVO() {
	}

	public TradeMangerVO(MarketVO market, String imgPath, String trade, String tradePwd) {
		this.marketId = market.getMarketId();
		this.marketNm = market.getMarketNm();
		this.supportM6 = market.isSupportM6();
		this.marketImgPath = imgPath;
		this.trade = trade;
		this.tradePwd = tradePwd;
	}

	/** 同一市场的同一交易员是同一个账户 */
	public String getTradeUniqueTag() {
		// For market 001 and trade 8888 this gives 001_8888; a null part prints as null.
		return marketId + "_" + trade;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getMarketNm() {
		return marketNm;
	}

	public String getMarketImgPath() {
		return marketImgPath;
	}

	public boolean isSupportM6() {
		return supportM6;
	}

	public String getTrade() {
		return trade;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	/** 复制一份，密码换成给定值 */
	public TradeMangerVO copy(String pwd) {
		// The new record shares no state with this one, so changing the copy's password leaves the
		// original untouched.
		TradeMangerVO vo = new TradeMangerVO();
		vo.marketId = marketId;
		vo.marketNm = marketNm;
		vo.marketImgPath = marketImgPath;
		vo.supportM6 = supportM6;
		vo.trade = trade;
		vo.loginTime = loginTime;
		vo.tradePwd = pwd;
		return vo;
	}

	@Override
	public int compareTo(TradeMangerVO o) {
		if (loginTime != o.loginTime) {
			// A larger loginTime sorts first: 200 against 100 gives -1. Equal times fall back to
			// tag order, so two records with the same tag and time compare as 0.
			return loginTime > o.loginTime ? -1 : 1;
		}
		return getTradeUniqueTag().compareTo(o.getTradeUniqueTag());
	}
}
