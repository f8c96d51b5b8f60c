/*
 * Holds a trust trade query reply: RESULT with the status, and RESULTLIST, whose REC list has one
 * TrustTradeInfo per trade. On every call the getters parse TP, THK and TF to double and TQ to int
 * through StrConvertTool, and they keep IDs, names, dates and times as strings. The records are
 * Comparable, so Collections.sort orders a list by trade number, largest first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 游资成交查询应答
 */
public class TrustTradeQueryRepVO extends RepVO {
	private TrustTradeQueryResult RESULT;
	private TrustTradeQueryResultList RESULTLIST;

	public TrustTradeQueryResult getResult() {
		return RESULT;
	}

	public TrustTradeQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TrustTradeQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class TrustTradeQueryResultList {
		private ArrayList<TrustTradeInfo> REC;

		public ArrayList<TrustTradeInfo> getTrustTradeInfoList() {
			return REC;
		}
	}

	public class TrustTradeInfo implements Comparable<TrustTradeInfo> {
		private String TN;
		private String PI;
		private String COI;
		private String CN;
		private String SD;
		private String ED;
		private String TP;
		private String TQ;
		private String TT;
		private String THK;
		private String TF;

		public String getTradeNO() {
			return TN;
		}

		public String getPurchaseID() {
			return PI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CN;
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		public double getTradePrice() {
			return StrConvertTool.strToDouble(TP);
		}

		/**
		 * TQ is parsed to an int here, while the order quantities in the purchase-order records
		 * are doubles.
		 */
		public int getTradeQuantity() {
			return StrConvertTool.strToInt(TQ);
		}

		public String getTradeTime() {
			return TT;
		}

		public double getTradeHK() {
			return StrConvertTool.strToDouble(THK);
		}

		public double getTradeFee() {
			return StrConvertTool.strToDouble(TF);
		}

		/** 按TN从大到小（新的在前） */
		@Override
		public int compareTo(TrustTradeInfo another) {
			// For example, this TN "5" against another TN "8" gives Long.compare(8, 5) = 1, so 5
			// sorts after 8.
			return Long.compare(StrConvertTool.strToLong(another.TN), StrConvertTool.strToLong(TN));
		}
	}
}
