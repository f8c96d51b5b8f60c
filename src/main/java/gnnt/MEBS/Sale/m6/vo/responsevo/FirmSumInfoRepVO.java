/*
 * Holds one result object in which counts are parsed as int and money amounts as double, each on
 * every getter call. getMV and getPL return MV and PL as doubles with no further processing.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商汇总：委托、成交笔数，成交金额，手续费，持仓市值，盈亏
 */
public class FirmSumInfoRepVO extends RepVO {
	private FirmSumInfoResult RESULT;

	public FirmSumInfoResult getResult() {
		return RESULT;
	}

	public class FirmSumInfoResult {
		private String RETCODE;
		private String MESSAGE;
		private String OC;
		private String TCN;
		private String TM;
		private String FEE;
		private String MV;
		private String PL;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * The order and trade counts come from separate fields and are not checked against each
		 * other here.
		 */
		public int getOrderCount() {
			return StrConvertTool.strToInt(OC);
		}

		public int getTradeCount() {
			return StrConvertTool.strToInt(TCN);
		}

		public double getTradeMoney() {
			return StrConvertTool.strToDouble(TM);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(FEE);
		}

		public double getMV() {
			return StrConvertTool.strToDouble(MV);
		}

		public double getPL() {
			return StrConvertTool.strToDouble(PL);
		}
	}
}
