/*
 * Holds one page of pending orders: RESULT carries the status, the total count and a snapshot
 * time, and RESULTLIST carries one PendingOrderInfo per order. Numbers are converted on each call:
 * price to double, quantity to long and the flag to short.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 挂单查询应答：一页挂单
 */
public class PendingOrderQueryRepVO extends RepVO {
	private PendingOrderQueryResult RESULT;
	private PendingOrderQueryResultList RESULTLIST;

	public PendingOrderQueryResult getResult() {
		return RESULT;
	}

	public PendingOrderQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class PendingOrderQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TC;
		private String ST;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * TC is converted on each call and is never compared with the size of this page's record
		 * list.
		 */
		public int getTotalRecords() {
			return StrConvertTool.strToInt(TC);
		}

		/**
		 * ST is the raw text from the reply, with no parsing.
		 */
		public String getSnapshotTime() {
			return ST;
		}
	}

	public class PendingOrderQueryResultList {
		private ArrayList<PendingOrderInfo> REC;

		public ArrayList<PendingOrderInfo> getPendingOrderList() {
			return REC;
		}
	}

	public class PendingOrderInfo {
		private String PN;
		private String COI;
		private String BS;
		private String P;
		private String Q;

		public String getPendingNO() {
			return PN;
		}

		public String getCommodityID() {
			return COI;
		}

		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}

		public double getPrice() {
			return StrConvertTool.strToDouble(P);
		}

		public long getQuantity() {
			return StrConvertTool.strToLong(Q);
		}
	}
}
