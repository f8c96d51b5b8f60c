/*
 * Channel to one trade subsystem, holding its HTTPCommunicate and the time of the last user check;
 * lastCheckTime is 0 and the communicate object is null until they are set.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;

/**
 * 一个交易子系统的通道：通讯对象和上次校验用户（check user）的时间
 */
public class TradeModeVO {
	private long lastCheckTime;
	private HTTPCommunicate httpCommunicateMode;

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	/**
	 * @param includeNullTag 请求中值为null的字段是否输出空标签
	 */
	public void setHttpCommunicateMode(String url, boolean includeNullTag) {
		// Each call builds a new HTTPCommunicate for url, which replaces the one returned before.
		httpCommunicateMode = new HTTPCommunicate(url);
		httpCommunicateMode.setIncludeNullTag(includeNullTag);
	}

	public HTTPCommunicate getHttpCommunicateMode() {
		return httpCommunicateMode;
	}
}
