/*
 * Holds the commodity query reply: a status with a record count, and a list of commodity entries
 * whose string fields are converted on each getter call. M_CommodityInfo is also the value type of
 * the MemoryData commodity map that CommodityInfoUtil reads. There, getStatus decides which
 * commodities are listed and getCommodityName supplies display names.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 商品查询应答：RESULT 含记录数 TC，RESULTLIST 为商品信息
 */
public class CommodityQueryRepVO extends RepVO {
	private CommodityQueryResult RESULT;
	private CommodityQueryResultList RESULTLIST;

	public CommodityQueryResult getResult() {
		return RESULT;
	}

	public CommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class CommodityQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TC;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * TC is returned as sent; nothing here checks it against the size of the record list.
		 */
		public int getTotalRecords() {
			return StrConvertTool.strToInt(TC);
		}
	}

	public class CommodityQueryResultList {
		private ArrayList<M_CommodityInfo> REC;

		public ArrayList<M_CommodityInfo> getCommodityList() {
			return REC;
		}
	}

	public class M_CommodityInfo {
		private String COI;
		private String CON;
		private String STA;
		private String PCL;
		private String TU;
		private String MPC;
		private String MQC;
		private String MOQ;
		private String ISO;
		private String CONV;
		private String SU;
		private String SD;
		private String LTT;

		public String getCommodityID() {
			return COI;
		}

		public String getCommodityName() {
			return CON;
		}

		/** 0 上市，1 已下市，2 即将下市 */
		public int getStatus() {
			// CommodityInfoUtil always lists status 0 and lists status 2 only on request.
			return StrConvertTool.strToInt(STA);
		}

		public double getPrevClear() {
			return StrConvertTool.strToDouble(PCL);
		}

		public double getTradeUnit() {
			return StrConvertTool.strToDouble(TU);
		}

		public double getMinPriceChange() {
			return StrConvertTool.strToDouble(MPC);
		}

		public double getMinQuantityChange() {
			return StrConvertTool.strToDouble(MQC);
		}

		/** 小于0表示不限 */
		public double getMaxOrderQty() {
			return StrConvertTool.strToDouble(MOQ);
		}

		/**
		 * Unlike the other fields, this one is returned as the raw string with no conversion.
		 */
		public String isOpen() {
			return ISO;
		}

		/**
		 * Parsed as int, while the price and quantity fields above are parsed as double.
		 */
		public int getConversion() {
			return StrConvertTool.strToInt(CONV);
		}

		public double getSpreadUp() {
			return StrConvertTool.strToDouble(SU);
		}

		public double getSpreadDown() {
			return StrConvertTool.strToDouble(SD);
		}

		/**
		 * Returned unparsed, as the reply's text.
		 */
		public String getLastTradeTime() {
			return LTT;
		}
	}
}
