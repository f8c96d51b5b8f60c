/*
 * Holds the reply to an issue trade query: RESULT carries the status, and RESULTLIST carries one
 * M_TradeInfo per trade. Price, quantity, payment and fee are converted to double on each call,
 * and IDs, names, time and dates come back as raw text. Trades compare by trade number, so a
 * sorted list puts the highest number first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 现货成交查询应答
 */
public class IssueTradeQueryRepVO extends RepVO {
	private IssueTradeQueryResult RESULT;
	private IssueTradeQueryResultList RESULTLIST;

	public IssueTradeQueryResult getResult() {
		return RESULT;
	}

	public IssueTradeQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueTradeQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueTradeQueryResultList {
		private ArrayList<M_TradeInfo> REC;

		/**
		 * This returns the list of trade records, M_TradeInfo, not issue listings.
		 */
		public ArrayList<M_TradeInfo> getIssueInfoList() {
			return REC;
		}
	}

	public class M_TradeInfo implements Comparable<M_TradeInfo> {
		private String TN;
		private String AI;
		private String IPI;
		private String COI;
		private String CN;
		private String TP;
		private String TQ;
		private String THK;
		private String TF;
		private String TT;
		private String SD;
		private String ED;

		public String getTradeNo() {
			return TN;
		}

		public String getApplyID() {
			return AI;
		}

		public String getIssuePlanID() {
			return IPI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CN;
		}

		public double getTradePrice() {
			return StrConvertTool.strToDouble(TP);
		}

		public double getTradeQTY() {
			return StrConvertTool.strToDouble(TQ);
		}

		public double getTradeHK() {
			return StrConvertTool.strToDouble(THK);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(TF);
		}

		public String getTime() {
			return TT;
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		/** 按TN从大到小（新的在前） */
		@Override
		public int compareTo(M_TradeInfo another) {
			// The swapped arguments give descending order: this TN 40 against another TN 41 gives
			// Long.compare(41, 40) = 1, so 41 sorts first.
			return Long.compare(StrConvertTool.strToLong(another.TN), StrConvertTool.strToLong(TN));
		}
	}
}
