/*
 * Holds the trading-mode settings for pending orders: RESULT carries the status, four flags and
 * two URLs as text. Each flag getter returns true only for the exact text "1".
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 挂单交易方式查询应答
 */
public class PendingStyleQueryRepVO extends RepVO {
	private PendingStyleQueryResult RESULT;

	public PendingStyleQueryResult getResult() {
		return RESULT;
	}

	public class PendingStyleQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String SB;
		private String HQ;
		private String NF;
		private String BP;
		private String SURL;
		private String DURL;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * Any other value, including null, "0" or " 1" with a leading space, gives false, because
		 * "1".equals returns false for null rather than throwing.
		 */
		public boolean isSupportBuy() {
			return "1".equals(SB);
		}

		public boolean isHaveQuotation() {
			return "1".equals(HQ);
		}

		public boolean isNanFangMode() {
			return "1".equals(NF);
		}

		public boolean isSupportBatchPicking() {
			return "1".equals(BP);
		}

		public String getStoreURL() {
			return SURL;
		}

		public String getDeliveryURL() {
			return DURL;
		}
	}
}
