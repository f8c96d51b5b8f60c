/*
 * Wraps the status of an order cancel request: RESULT holds only RETCODE and MESSAGE as text, and
 * getRetcode converts the code to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 撤单应答
 */
public class OrderCancelRepVO extends RepVO {
	private OrderCancelResult RESULT;

	public OrderCancelResult getResult() {
		return RESULT;
	}

	public class OrderCancelResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
