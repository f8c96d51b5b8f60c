/*
 * Wraps the status of a trust apply request: RESULT holds only RETCODE and MESSAGE as text, and
 * getRetcode converts the code to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 操作结果应答
 */
public class IssueTrustApplyRepVO extends RepVO {
	private IssueTrustApplyResult RESULT;

	public IssueTrustApplyResult getResult() {
		return RESULT;
	}

	public class IssueTrustApplyResult {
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
