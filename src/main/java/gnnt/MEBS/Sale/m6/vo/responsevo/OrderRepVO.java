/*
 * Wraps the reply to a new order: RESULT holds the status and the order number ON. ON comes back
 * as raw text, while RETCODE converts to a long.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托应答：RESULT 含新委托单号
 */
public class OrderRepVO extends RepVO {
	private OrderResult RESULT;

	public OrderResult getResult() {
		return RESULT;
	}

	public class OrderResult {
		private String RETCODE;
		private String MESSAGE;
		private String ON;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getOrderNO() {
			return ON;
		}
	}
}
