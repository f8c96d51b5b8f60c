/*
 * Wraps the reply to a ratio assignment quantity query: RESULT holds the status and the assignable
 * quantity MAQ as text, and MAQ is converted to a double on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 比例配售数量查询应答
 */
public class IssueRatioAssignMaxQtyQueryRepVO extends RepVO {
	private IssueRatioAssignMaxQtyQueryResult RESULT;

	public IssueRatioAssignMaxQtyQueryResult getResult() {
		return RESULT;
	}

	public class IssueRatioAssignMaxQtyQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String MAQ;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public double getMaxAssignQTY() {
			return StrConvertTool.strToDouble(MAQ);
		}
	}
}
