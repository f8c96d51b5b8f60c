/*
 * Immutable market entry whose four fields are fixed in the constructor. TradeMangerVO's
 * constructor copies its id, name and supportM6 flag and takes the image path separately.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 可登录的市场（来自框架的市场信息）
 */
public class MarketVO {
	private final String marketId;
	private final String marketNm;
	private final String logo;
	private final boolean supportM6;

	public MarketVO(String marketId, String marketNm, String logo, boolean supportM6) {
		this.marketId = marketId;
		this.marketNm = marketNm;
		this.logo = logo;
		this.supportM6 = supportM6;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getMarketNm() {
		return marketNm;
	}

	public String getLogo() {
		return logo;
	}

	public boolean isSupportM6() {
		return supportM6;
	}
}
