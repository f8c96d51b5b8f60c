/*
 * Wraps the status of a directed assignment confirmation: RESULT holds only RETCODE and MESSAGE as
 * text, and getRetcode converts the code to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 操作结果应答
 */
public class IssueSpecAssignConfirmRepVO extends RepVO {
	private IssueSpecAssignConfirmResult RESULT;

	public IssueSpecAssignConfirmResult getResult() {
		return RESULT;
	}

	public class IssueSpecAssignConfirmResult {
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
