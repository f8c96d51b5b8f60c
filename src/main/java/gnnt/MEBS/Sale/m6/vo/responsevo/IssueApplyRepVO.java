/*
 * Wraps the status of an issue apply request: RESULT holds RETCODE and MESSAGE as text, and
 * getRetcode converts the code to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 操作结果应答
 */
public class IssueApplyRepVO extends RepVO {
	private IssueApplyResult RESULT;

	public IssueApplyResult getResult() {
		return RESULT;
	}

	public class IssueApplyResult {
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
