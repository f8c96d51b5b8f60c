/*
 * Holds a trust purchase-order query reply: RESULT with the status, and RESULTLIST, whose REC list
 * has one TrustPurchaseOrderInfo per order. On every call the getters parse STA to short, and the
 * price, quantity and frozen amounts to double, through StrConvertTool. IDs, names and times are
 * returned unchanged. The records are Comparable, so sorting a list puts the newest PI first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 游资委托查询应答
 */
public class TrustPurchaseOrderQueryRepVO extends RepVO {
	private TrustPurchaseOrderQueryResult RESULT;
	private TrustPurchaseOrderQueryResultList RESULTLIST;

	public TrustPurchaseOrderQueryResult getResult() {
		return RESULT;
	}

	public TrustPurchaseOrderQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TrustPurchaseOrderQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class TrustPurchaseOrderQueryResultList {
		private ArrayList<TrustPurchaseOrderInfo> REC;

		public ArrayList<TrustPurchaseOrderInfo> getTrustPurchaseOrderInfoList() {
			return REC;
		}
	}

	public class TrustPurchaseOrderInfo implements Comparable<TrustPurchaseOrderInfo> {
		private String PI;
		private String COI;
		private String CN;
		private String STA;
		private String OP;
		private String OQ;
		private String FPM;
		private String FF;
		private String OT;
		private String SD;
		private String ED;

		public String getPurchaseID() {
			return PI;
		}

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CN;
		}

		public short getStatus() {
			return StrConvertTool.strToShort(STA);
		}

		public double getOrderPrice() {
			return StrConvertTool.strToDouble(OP);
		}

		public double getOrderQuantity() {
			return StrConvertTool.strToDouble(OQ);
		}

		/**
		 * FPM and FF are parsed separately, so their sum is a floating-point total.
		 */
		public double getFrozenPayment() {
			return StrConvertTool.strToDouble(FPM);
		}

		public double getFrozenFee() {
			return StrConvertTool.strToDouble(FF);
		}

		public String getOrderTime() {
			return OT;
		}

		public String getStartDate() {
			return SD;
		}

		public String getEndDate() {
			return ED;
		}

		/** 按PI从大到小（新的在前） */
		@Override
		public int compareTo(TrustPurchaseOrderInfo another) {
			// Swapping the arguments puts the larger PI first. For example, this PI "29" against
			// another PI "30" gives Long.compare(30, 29) = 1, so 30 sorts ahead of 29.
			return Long.compare(StrConvertTool.strToLong(another.PI), StrConvertTool.strToLong(PI));
		}
	}
}
