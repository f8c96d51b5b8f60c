/*
 * Wraps the reply with the upper quantity limit in one RESULT object that has no setter here. On
 * each getter call, StrConvertTool parses MQ to a double and RETCODE to a long.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 游资定向申报上限查询应答
 */
public class TrustPurchaseMaxQtyQueryRepVO extends RepVO {
	private TrustPurchaseMaxQtyQueryResult RESULT;

	public TrustPurchaseMaxQtyQueryResult getResult() {
		return RESULT;
	}

	public class TrustPurchaseMaxQtyQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String MQ;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public double getMaxQuantity() {
			return StrConvertTool.strToDouble(MQ);
		}
	}
}
