/*
 * Holds a per-commodity summary of sell orders: RESULT carries the status and a counter C, and
 * RESULTLIST carries one SellCommodityInfo per commodity. On each call the price converts to
 * double and the quantity to long, while the ID and name come back as raw text.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 挂盘查询应答：计数器 C 之后有变化的各商品挂单汇总
 */
public class SellCommodityQueryRepVO extends RepVO {
	private SellCommodityQueryResult RESULT;
	private SellCommodityQueryResultList RESULTLIST;

	public SellCommodityQueryResult getResult() {
		return RESULT;
	}

	public SellCommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class SellCommodityQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String C;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * C is held as text and read as a long on each call, so comparing two counters needs both
		 * converted first.
		 */
		public long getCounter() {
			return StrConvertTool.strToLong(C);
		}
	}

	public class SellCommodityQueryResultList {
		private ArrayList<SellCommodityInfo> REC;

		public ArrayList<SellCommodityInfo> getSellCommodityList() {
			return REC;
		}
	}

	public class SellCommodityInfo {
		private String COI;
		private String CON;
		private String P;
		private String Q;

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CON;
		}

		/** 最低卖价 */
		public double getPrice() {
			return StrConvertTool.strToDouble(P);
		}

		/** 挂卖数量 */
		public long getQuantity() {
			return StrConvertTool.strToLong(Q);
		}
	}
}
