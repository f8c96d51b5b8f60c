/*
 * Holds the reply to a holding query in two parts: RESULT with the status, record count and update
 * time, and RESULTLIST with one M_HoldingInfo per commodity. Every field is kept as raw text. Each
 * getter converts its field through StrConvertTool on every call, so nothing is parsed or cached
 * up front. The nested classes are inner, not static, so each of their instances belongs to an
 * enclosing reply object.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 持仓查询应答：RESULT 含记录数和更新时间，RESULTLIST 为各商品持仓
 */
public class HoldingQueryRepVO extends RepVO {
	private HoldingQueryResult RESULT;
	private HoldingQueryResultList RESULTLIST;

	public HoldingQueryResult getResult() {
		return RESULT;
	}

	public HoldingQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class HoldingQueryResult {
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

		/**
		 * TC is converted on each call and is never compared with the size of the record list.
		 */
		public int getTotalRecords() {
			return StrConvertTool.strToInt(TC);
		}

		public String getUpdateTime() {
			return UT;
		}
	}

	public class HoldingQueryResultList {
		private ArrayList<M_HoldingInfo> REC;

		public ArrayList<M_HoldingInfo> getHoldingInfoList() {
			return REC;
		}
	}

	public class M_HoldingInfo {
		private String COI;
		private String HQ;
		private String OFQ;
		private String LFQ;
		private String HAP;
		private String MV;
		private String HF;
		private String DQ;
		private String PL;

		public String getCommodityID() {
			return COI;
		}

		public int getHoldingQty() {
			return StrConvertTool.strToInt(HQ);
		}

		public int getOrderFrozenQTY() {
			return StrConvertTool.strToInt(OFQ);
		}

		public int getLimitFrozenQTY() {
			return StrConvertTool.strToInt(LFQ);
		}

		public double getHoldingAveragePrice() {
			return StrConvertTool.strToDouble(HAP);
		}

		public double getMV() {
			return StrConvertTool.strToDouble(MV);
		}

		public double getHoldingSum() {
			return StrConvertTool.strToDouble(HF);
		}

		public int getDeliveryQTY() {
			return StrConvertTool.strToInt(DQ);
		}

		public double getHoldingPL() {
			return StrConvertTool.strToDouble(PL);
		}
	}
}
