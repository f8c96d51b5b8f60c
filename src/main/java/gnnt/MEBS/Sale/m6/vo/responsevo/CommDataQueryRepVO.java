/*
 * Holds one commodity's quote reply as raw strings in RESULT. The result's getters convert those
 * strings to long or double through StrConvertTool on every call, so nothing is parsed until a
 * getter is used. There are no setters.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 单个商品行情快照
 */
public class CommDataQueryRepVO extends RepVO {
	private CommDataQueryResult RESULT;

	public CommDataQueryResult getResult() {
		return RESULT;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing CommDataQueryRepVO.
	 */
	public class CommDataQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String COI;
		private String PCL;
		private String NP;
		private String HP;
		private String LP;
		private String BP;
		private String SP;
		private String TQ;

		/**
		 * The return code is parsed as long, like RETCODE in the other replies.
		 */
		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getCommodityID() {
			return COI;
		}

		public double getPrevClear() {
			return StrConvertTool.strToDouble(PCL);
		}

		public double getNewPrice() {
			return StrConvertTool.strToDouble(NP);
		}

		public double getHighPrice() {
			return StrConvertTool.strToDouble(HP);
		}

		public double getLowPrice() {
			return StrConvertTool.strToDouble(LP);
		}

		public double getBuyPrice() {
			return StrConvertTool.strToDouble(BP);
		}

		public double getSellPrice() {
			return StrConvertTool.strToDouble(SP);
		}

		public long getTotalQty() {
			return StrConvertTool.strToLong(TQ);
		}
	}
}
