/*
 * Holds the reply to a trust plan query: RESULT carries the status, and RESULTLIST carries one
 * TrustPlanInfo per plan. Price and the two ratios are converted to double on each call, and IDs,
 * names and dates come back as raw text. Plans compare by plan ID, so a sorted list puts the
 * highest ID first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 仓单信用管理方案查询应答
 */
public class IssueTrustPlanQueryRepVO extends RepVO {
	private IssueTrustPlanQueryResult RESULT;
	private IssueTrustPlanQueryResultList RESULTLIST;

	public IssueTrustPlanQueryResult getResult() {
		return RESULT;
	}

	public IssueTrustPlanQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueTrustPlanQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueTrustPlanQueryResultList {
		private ArrayList<TrustPlanInfo> REC;

		public ArrayList<TrustPlanInfo> getTrustPlanInfoList() {
			return REC;
		}
	}

	public class TrustPlanInfo implements Comparable<TrustPlanInfo> {
		private String TPI;
		private String COI;
		private String CN;
		private String TP;
		private String FR;
		private String FPR;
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

		public double getTrustPrice() {
			return StrConvertTool.strToDouble(TP);
		}

		/**
		 * The ratio is returned as the reply gives it, with no scaling applied here.
		 */
		public double getFeeRatio() {
			return StrConvertTool.strToDouble(FR);
		}

		public double getForPurchaseRatio() {
			return StrConvertTool.strToDouble(FPR);
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		/** 按TPI从大到小（新的在前） */
		@Override
		public int compareTo(TrustPlanInfo another) {
			// With this TPI 3 and another TPI 9, Long.compare(9, 3) is positive, so 9 sorts ahead
			// of 3.
			return Long.compare(StrConvertTool.strToLong(another.TPI), StrConvertTool.strToLong(TPI));
		}
	}
}
