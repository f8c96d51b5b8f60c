/*
 * Holds the reply to an order query: RESULT carries the status, the record count and the update
 * time, and RESULTLIST carries one M_OrderInfo per order. Fields stay as raw text, and numeric
 * getters convert through StrConvertTool on each call. Unlike the trade records, these orders
 * define no comparison.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 委托查询应答：更新时间 UT 之后有变化的委托
 */
public class OrderQueryRepVO extends RepVO {
	private OrderQueryResult RESULT;
	private OrderQueryResultList RESULTLIST;

	public OrderQueryResult getResult() {
		return RESULT;
	}

	public OrderQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class OrderQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TC;
		private String UT;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getTotalRecords() {
			return StrConvertTool.strToInt(TC);
		}

		/**
		 * UT is the raw text from the reply, with no parsing or format check.
		 */
		public String getUpdateTime() {
			return UT;
		}
	}

	public class OrderQueryResultList {
		private ArrayList<M_OrderInfo> REC;

		public ArrayList<M_OrderInfo> getOrderInfoList() {
			return REC;
		}
	}

	public class M_OrderInfo implements Serializable {
		private String ON;
		private String COI;
		private String BS;
		private String OP;
		private String OQ;
		private String TQ;
		private String STA;
		private String OT;

		public String getOrderNO() {
			return ON;
		}

		public String getCommodityID() {
			return COI;
		}

		/** 1 买，2 卖 */
		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}

		public double getOrderPrice() {
			return StrConvertTool.strToDouble(OP);
		}

		public long getOrderQty() {
			return StrConvertTool.strToLong(OQ);
		}

		/**
		 * The traded quantity is kept apart from the ordered quantity. The remainder, for example
		 * 10 ordered and 4 traded leaving 6, is not computed here.
		 */
		public long getTradeQty() {
			return StrConvertTool.strToLong(TQ);
		}

		/** 1 未成交，2 部分成交，3 全部成交，4 已撤单 */
		public short getStatus() {
			return StrConvertTool.strToShort(STA);
		}

		public String getOrderTime() {
			return OT;
		}
	}
}
