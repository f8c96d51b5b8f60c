/*
 * Holds a reply that lists trust-plan commodities: RESULT with the status, and RESULTLIST, whose
 * REC list has one TrustCommodityInfo per plan. Prices and all quantities are kept as strings, and
 * StrConvertTool parses them to double each time a getter runs. IDs, names and the SD and ED dates
 * stay as raw strings. Neither part has a setter here.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 游资挂牌查询应答
 */
public class TrustCommodityQueryRepVO extends RepVO {
	private TrustCommodityQueryResult RESULT;
	private TrustCommodityQueryResultList RESULTLIST;

	public TrustCommodityQueryResult getResult() {
		return RESULT;
	}

	public TrustCommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TrustCommodityQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class TrustCommodityQueryResultList {
		private ArrayList<TrustCommodityInfo> REC;

		public ArrayList<TrustCommodityInfo> getTrustCommodityInfoList() {
			return REC;
		}
	}

	public class TrustCommodityInfo {
		private String TPI;
		private String COI;
		private String CN;
		private String IP;
		private String IQ;
		/**
		 * MINQ, MAXQ and MCQ back the minimum, maximum and minimum-change purchase getters. This
		 * class applies no check between them, such as MINQ not exceeding MAXQ.
		 */
		private String MINQ;
		private String MAXQ;
		private String MCQ;
		private String SD;
		private String ED;

		public String getTrustPlanID() {
			return TPI;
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

		public String getIssueStartDate() {
			return SD;
		}

		public String getIssueEndDate() {
			return ED;
		}
	}
}
