/*
 * Holds a trust-application query reply: RESULT with the status, and RESULTLIST, whose REC list
 * has one TrustApplyInfo per application. On every call the getters parse quantities, fees and
 * prices to double and STA to short through StrConvertTool. Dates, payment statuses and names are
 * returned as raw strings. TrustApplyInfo is Comparable, so a list of them can be put in order
 * with Collections.sort.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 仓单信用管理申请查询应答
 */
public class TrustApplyQueryRepVO extends RepVO {
	private TrustApplyQueryResult RESULT;
	private TrustApplyQueryResultList RESULTLIST;

	public TrustApplyQueryResult getResult() {
		return RESULT;
	}

	public TrustApplyQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TrustApplyQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class TrustApplyQueryResultList {
		private ArrayList<TrustApplyInfo> REC;

		public ArrayList<TrustApplyInfo> getTrustApplyInfoList() {
			return REC;
		}
	}

	public class TrustApplyInfo implements Comparable<TrustApplyInfo> {
		private String AI;
		private String COI;
		private String CN;
		private String AQ;
		private String TSD;
		private String TED;
		private String LF;
		private String STA;
		private String WHN;
		private String TP;
		private String PQ;
		private String RPS;
		private String LFPD;
		private String LFPS;
		private String CT;
		private String AD;

		public String getApplyID() {
			return AI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CN;
		}

		/**
		 * Quantities in this record are doubles, not the integer types used by the transfer
		 * records.
		 */
		public double getApplyQTY() {
			return StrConvertTool.strToDouble(AQ);
		}

		public String getTrustStartDate() {
			return TSD;
		}

		public String getTrustEndDate() {
			return TED;
		}

		public double getListingFee() {
			return StrConvertTool.strToDouble(LF);
		}

		/** 0 待审核 */
		public short getStatus() {
			return StrConvertTool.strToShort(STA);
		}

		public String getWarehouseName() {
			return WHN;
		}

		public double getTrustPrice() {
			return StrConvertTool.strToDouble(TP);
		}

		public double getPublishQTY() {
			return StrConvertTool.strToDouble(PQ);
		}

		public String getReturnPaymentStatus() {
			return RPS;
		}

		public String getListingFeePayDate() {
			return LFPD;
		}

		public String getListingFeePaymentStatus() {
			return LFPS;
		}

		public String getCreateTime() {
			return CT;
		}

		public String getAuditDate() {
			return AD;
		}

		/** 按AI从大到小（新的在前） */
		@Override
		public int compareTo(TrustApplyInfo another) {
			// The arguments are swapped so the larger AI sorts first. For example, this AI "12"
			// against another AI "7" gives Long.compare(7, 12) = -1, which puts 12 ahead.
			// Long.compare avoids the overflow that subtracting the two values could cause.
			return Long.compare(StrConvertTool.strToLong(another.AI), StrConvertTool.strToLong(AI));
		}
	}
}
