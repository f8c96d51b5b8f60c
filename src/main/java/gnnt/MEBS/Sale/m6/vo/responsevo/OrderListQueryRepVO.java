/*
 * Holds the orders at one price level: RESULT carries the status, and RESULTLIST carries one
 * OrderListInfo per order. On every call the price converts to double, the quantity to long and
 * the buy/sell flag to short.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 某价位上对手方的委托
 */
public class OrderListQueryRepVO extends RepVO {
	private OrderListQueryResult RESULT;
	private OrderListQueryResultList RESULTLIST;

	public OrderListQueryResult getResult() {
		return RESULT;
	}

	public OrderListQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class OrderListQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class OrderListQueryResultList {
		private ArrayList<OrderListInfo> REC;

		public ArrayList<OrderListInfo> getOrderList() {
			return REC;
		}
	}

	public class OrderListInfo {
		private String CI;
		private String P;
		private String C;
		private String BS;

		public String getCommodityID() {
			return CI;
		}

		public double getPrice() {
			return StrConvertTool.strToDouble(P);
		}

		public long getQuantity() {
			return StrConvertTool.strToLong(C);
		}

		/**
		 * The flag is converted to a short with no check of its value, and no meaning for the
		 * codes is defined here.
		 */
		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}
	}
}
