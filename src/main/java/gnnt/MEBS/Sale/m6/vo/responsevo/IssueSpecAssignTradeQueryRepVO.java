/*
 * Holds the reply to a directed assignment trade query: RESULT carries the status, and RESULTLIST
 * carries one SpecAssignTradeInfo per trade. Price, quantity, payment and fee are converted to
 * double on each call. IDs, dates, time, the buy/sell flag, the trader number and the label come
 * back as raw text. Trades compare by trade number, so a sorted list puts the highest number
 * first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 定向配售成交查询应答
 */
public class IssueSpecAssignTradeQueryRepVO extends RepVO {
	private IssueSpecAssignTradeQueryResult RESULT;
	private IssueSpecAssignTradeQueryResultList RESULTLIST;

	public IssueSpecAssignTradeQueryResult getResult() {
		return RESULT;
	}

	public IssueSpecAssignTradeQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueSpecAssignTradeQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueSpecAssignTradeQueryResultList {
		private ArrayList<SpecAssignTradeInfo> REC;

		public ArrayList<SpecAssignTradeInfo> getSpecAssignTradeInfoList() {
			return REC;
		}
	}

	/**
	 * Ordering uses only TN, so two records with the same TN compare as equal whatever their other
	 * fields hold.
	 */
	public class SpecAssignTradeInfo implements Comparable<SpecAssignTradeInfo> {
		private String TN;
		private String AI;
		private String SAI;
		private String COI;
		private String CON;
		private String TP;
		private String TQ;
		private String TPM;
		private String TF;
		private String SD;
		private String ED;
		private String TT;
		private String BS;
		private String TRI;
		private String CL;

		public String getTradeNO() {
			return TN;
		}

		public String getAssignID() {
			return AI;
		}

		public String getAssignPlanID() {
			return SAI;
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

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		public String getTradeTime() {
			return TT;
		}

		/**
		 * BS is the raw flag text with no conversion or check, unlike the order replies that read
		 * it as a short.
		 */
		public String getBsFlag() {
			return BS;
		}

		public String getTraderNO() {
			return TRI;
		}

		public String getCommodityLabel() {
			return CL;
		}

		/** 按TN从大到小（新的在前） */
		@Override
		public int compareTo(SpecAssignTradeInfo another) {
			// With this TN 7 and another TN 12, Long.compare(12, 7) is positive, so 12 comes first
			// in a sorted list.
			return Long.compare(StrConvertTool.strToLong(another.TN), StrConvertTool.strToLong(TN));
		}
	}
}
