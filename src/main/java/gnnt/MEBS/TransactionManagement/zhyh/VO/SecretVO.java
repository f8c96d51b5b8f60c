/*
 * Holds the id of the market one key belongs to, read through getMarketID.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 一个市场的密钥
 */
public class SecretVO {
	private String marketID;

	public String getMarketID() {
		return marketID;
	}
}
