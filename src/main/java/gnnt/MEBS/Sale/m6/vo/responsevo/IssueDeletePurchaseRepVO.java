/*
 * Wraps the status of a delete-purchase request: RESULT holds RETCODE and MESSAGE as text, with no
 * record list, and getRetcode converts the code to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 操作结果应答
 */
public class IssueDeletePurchaseRepVO extends RepVO {
	private IssueDeletePurchaseResult RESULT;

	public IssueDeletePurchaseResult getResult() {
		return RESULT;
	}

	public class IssueDeletePurchaseResult {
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
