/*
 * Holds the reply to a directed assignment order query: RESULT carries the status, and RESULTLIST
 * carries one SpecAssignOrderInfo per order. Price, quantity and frozen amounts are converted to
 * double on each call. Flags, status codes, dates and the issue fee come back as raw text. Orders
 * compare by assignment ID, so a sorted list puts the highest ID first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 定向配售委托查询应答
 */
public class IssueSpecAssignOrderQueryRepVO extends RepVO {
	private IssueSpecAssignOrderQueryResult RESULT;
	private IssueSpecAssignOrderQueryResultList RESULTLIST;

	public IssueSpecAssignOrderQueryResult getResult() {
		return RESULT;
	}

	public IssueSpecAssignOrderQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueSpecAssignOrderQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueSpecAssignOrderQueryResultList {
		private ArrayList<SpecAssignOrderInfo> REC;

		public ArrayList<SpecAssignOrderInfo> getSpecAssignOrderInfoList() {
			return REC;
		}
	}

	/**
	 * Unlike the trade records, which sort by trade number, these orders sort by AI, the
	 * assignment ID.
	 */
	public class SpecAssignOrderInfo implements Comparable<SpecAssignOrderInfo> {
		private String LID;
		private String AI;
		private String SAI;
		private String COI;
		private String CON;
		private String P;
		private String AQ;
		private String FAP;
		private String FAF;
		private String SD;
		private String ED;
		private String CT;
		private String BS;
		private String TRI;
		private String TRN;
		private String ISF;
		private String STA;
		private String NOTES;

		public String getLoadID() {
			return LID;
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

		public double getPrice() {
			return StrConvertTool.strToDouble(P);
		}

		public double getAssignQTY() {
			return StrConvertTool.strToDouble(AQ);
		}

		public double getFrozenAssignPayment() {
			return StrConvertTool.strToDouble(FAP);
		}

		public double getFrozenAssignFee() {
			return StrConvertTool.strToDouble(FAF);
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		public String getCreateTime() {
			return CT;
		}

		/** "B" 买，"S" 卖 */
		public String getBsFlag() {
			return BS;
		}

		public String getTraderNO() {
			return TRI;
		}

		public String getTraderName() {
			return TRN;
		}

		/**
		 * ISF comes back as text and is not converted like the other amounts, so a caller that
		 * needs a number must parse it.
		 */
		public String getIssueFee() {
			return ISF;
		}

		/** "1" 待确认，"2" 已确认，"3" 已撤销 */
		public String getStatus() {
			return STA;
		}

		public String getNote() {
			return NOTES;
		}

		/** 按AI从大到小（新的在前） */
		@Override
		public int compareTo(SpecAssignOrderInfo another) {
			// The arguments are swapped to give descending order: with this AI 20 and another AI
			// 35, Long.compare(35, 20) is positive, so 35 sorts ahead of 20.
			return Long.compare(StrConvertTool.strToLong(another.AI), StrConvertTool.strToLong(AI));
		}
	}
}
