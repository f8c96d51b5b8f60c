/*
 * Wraps the reply to a purchase limit query: RESULT holds the status and the maximum quantity MQ
 * as text, and each numeric getter converts on call, MQ to a double.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 认购上限查询应答
 */
public class IssuePurchaseMaxQtyQueryRepVO extends RepVO {
	private IssuePurchaseMaxQtyQueryResult RESULT;

	public IssuePurchaseMaxQtyQueryResult getResult() {
		return RESULT;
	}

	public class IssuePurchaseMaxQtyQueryResult {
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
