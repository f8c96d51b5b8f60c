/*
 * Holds the reply to a ratio assignment trade query: RESULT carries the status, and RESULTLIST
 * carries one RatioTradeInfo per trade. Each record keeps its fields as raw text. Price, quantity,
 * payment and fee are converted to double on each call, and the rest is returned unchanged.
 * Records compare by trade number, so a sorted list puts the highest number first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 比例配售成交查询应答
 */
public class IssueRatioTradeQueryRepVO extends RepVO {
	private IssueRatioTradeQueryResult RESULT;
	private IssueRatioTradeQueryResultList RESULTLIST;

	public IssueRatioTradeQueryResult getResult() {
		return RESULT;
	}

	public IssueRatioTradeQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueRatioTradeQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueRatioTradeQueryResultList {
		private ArrayList<RatioTradeInfo> REC;

		public ArrayList<RatioTradeInfo> getRatioTradeInfoList() {
			return REC;
		}
	}

	/**
	 * The natural order is descending by TN read as a long, so Collections.sort on the list puts
	 * the largest number first.
	 */
	public class RatioTradeInfo implements Comparable<RatioTradeInfo> {
		private String TN;
		private String AI;
		private String RAI;
		private String COI;
		private String CON;
		private String TP;
		private String TQ;
		private String TPM;
		private String TF;
		private String TT;
		private String TD;
		private String RD;
		private String SD;
		private String ED;

		public String getTradeNO() {
			return TN;
		}

		public String getAssignID() {
			return AI;
		}

		public String getAssignPlanID() {
			return RAI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CON;
		}

		public double getTradePrice() {
			return StrConvertTool.strToDouble(TP);
		}

		public double getTradeQuantity() {
			return StrConvertTool.strToDouble(TQ);
		}

		public double getTradePayment() {
			return StrConvertTool.strToDouble(TPM);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(TF);
		}

		public String getTime() {
			return TT;
		}

		public String getTradeDate() {
			return TD;
		}

		public String getRegisterDate() {
			return RD;
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		/** 按TN从大到小（新的在前） */
		@Override
		public int compareTo(RatioTradeInfo another) {
			// The arguments are swapped against the usual order: with this TN 105 and another TN
			// 103, Long.compare(103, 105) is negative, so 105 sorts ahead of 103.
			return Long.compare(StrConvertTool.strToLong(another.TN), StrConvertTool.strToLong(TN));
		}
	}
}
