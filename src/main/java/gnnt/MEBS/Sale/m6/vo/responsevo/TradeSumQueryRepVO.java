/*
 * Holds a trade-summary reply: RESULT carries only the status, and RESULTLIST's REC list has one
 * TradeSumInfo per summary row. Numeric fields stay strings and StrConvertTool parses them on each
 * getter call: BS becomes a short, TQ a long, and TM and FEE doubles.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 按商品和买卖方向汇总的成交
 */
public class TradeSumQueryRepVO extends RepVO {
	private TradeSumQueryResult RESULT;
	private TradeSumQueryResultList RESULTLIST;

	public TradeSumQueryResult getResult() {
		return RESULT;
	}

	public TradeSumQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TradeSumQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class TradeSumQueryResultList {
		private ArrayList<TradeSumInfo> REC;

		public ArrayList<TradeSumInfo> getTradeSumList() {
			return REC;
		}
	}

	public class TradeSumInfo {
		private String COI;
		private String BS;
		private String TQ;
		private String TM;
		private String FEE;

		public String getCommodityID() {
			return COI;
		}

		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}

		public long getTradeQty() {
			return StrConvertTool.strToLong(TQ);
		}

		/**
		 * The amount is a double, so sums of it carry floating-point rounding.
		 */
		public double getTradeMoney() {
			return StrConvertTool.strToDouble(TM);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(FEE);
		}
	}
}
