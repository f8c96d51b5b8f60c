/*
 * Pairs a status result with a record list of date and price entries. The list getter returns the
 * stored ArrayList itself. Each entry keeps its date as a raw string and converts its price to
 * double on every call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 商品历史价格
 */
public class CommodityHistoryPriceQueryRepVO extends RepVO {
	private CommodityHistoryPriceQueryResult RESULT;
	private CommodityHistoryPriceQueryResultList RESULTLIST;

	public CommodityHistoryPriceQueryResult getResult() {
		return RESULT;
	}

	public CommodityHistoryPriceQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class CommodityHistoryPriceQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class CommodityHistoryPriceQueryResultList {
		private ArrayList<HistoryPriceInfo> REC;

		public ArrayList<HistoryPriceInfo> getHistoryPriceList() {
			return REC;
		}
	}

	public class HistoryPriceInfo {
		private String D;
		private String P;

		/**
		 * The date is not parsed, so its format is whatever the reply holds.
		 */
		public String getDate() {
			return D;
		}

		public double getPrice() {
			return StrConvertTool.strToDouble(P);
		}
	}
}
