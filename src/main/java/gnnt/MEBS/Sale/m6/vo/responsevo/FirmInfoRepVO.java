/*
 * Holds a single result: status, firm ID and name as strings, and balance, usable funds and frozen
 * funds converted to double on each getter call. No relation between the three amounts is checked
 * here.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商信息和资金
 */
public class FirmInfoRepVO extends RepVO {
	private FirmInfoResult RESULT;

	public FirmInfoResult getResult() {
		return RESULT;
	}

	public class FirmInfoResult {
		private String RETCODE;
		private String MESSAGE;
		private String FI;
		private String FN;
		private String BAL;
		private String UF;
		private String FF;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getFirmID() {
			return FI;
		}

		public String getFirmName() {
			return FN;
		}

		/**
		 * Each amount is parsed independently from its own string.
		 */
		public double getBalance() {
			return StrConvertTool.strToDouble(BAL);
		}

		public double getUsableFunds() {
			return StrConvertTool.strToDouble(UF);
		}

		public double getFrozenFunds() {
			return StrConvertTool.strToDouble(FF);
		}
	}
}
