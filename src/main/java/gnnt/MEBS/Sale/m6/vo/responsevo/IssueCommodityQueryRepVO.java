/*
 * Holds the reply to an issue commodity query: RESULT carries only the status, and RESULTLIST
 * carries one M_IssueInfo per listing. Fields stay as raw text. Numeric getters convert through
 * StrConvertTool on each call, while IDs, names and dates come back unchanged.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 现货挂牌（认购）查询应答
 */
public class IssueCommodityQueryRepVO extends RepVO {
	private IssueCommodityQueryResult RESULT;
	private IssueCommodityQueryResultList RESULTLIST;

	public IssueCommodityQueryResult getResult() {
		return RESULT;
	}

	public IssueCommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueCommodityQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueCommodityQueryResultList {
		private ArrayList<M_IssueInfo> REC;

		public ArrayList<M_IssueInfo> getIssueInfoList() {
			return REC;
		}
	}

	public class M_IssueInfo {
		private String IPI;
		private String COI;
		private String CN;
		private String IP;
		private String IQ;
		private String MINQ;
		private String MAXQ;
		private String MCQ;
		private String SD;
		private String ED;

		public String getIssuePlanID() {
			return IPI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CN;
		}

		public double getIssuePrice() {
			return StrConvertTool.strToDouble(IP);
		}

		/**
		 * Every quantity here, including the minimum, the maximum and the change step, is read as
		 * a double, not as an integer as in the holding reply.
		 */
		public double getIssueQTY() {
			return StrConvertTool.strToDouble(IQ);
		}

		public double getMinPurchaseQTY() {
			return StrConvertTool.strToDouble(MINQ);
		}

		public double getMaxPurchaseQTY() {
			return StrConvertTool.strToDouble(MAXQ);
		}

		public double getMinPurchaseChangeQTY() {
			return StrConvertTool.strToDouble(MCQ);
		}

		/**
		 * Start and end dates come back as the raw text from the reply, with no parsing or format
		 * check.
		 */
		public String getIssueStartDate() {
			return SD;
		}

		public String getIssueEndDate() {
			return ED;
		}
	}
}
