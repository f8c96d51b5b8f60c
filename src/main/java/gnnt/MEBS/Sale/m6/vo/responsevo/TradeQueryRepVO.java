/*
 * Holds a trade query reply in two parts: RESULT with the status and the record count TC, and
 * RESULTLIST, whose REC list has one M_TradeInfo per trade. Every field is kept as the received
 * string and converted by StrConvertTool each time its getter runs, so repeated calls parse again.
 * Neither part has a setter here, so whatever builds the object must fill both.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成交查询应答：上次成交号之后的成交
 */
public class TradeQueryRepVO extends RepVO {
	private TradeQueryResult RESULT;
	private TradeQueryResultList RESULTLIST;

	public TradeQueryResult getResult() {
		return RESULT;
	}

	public TradeQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class TradeQueryResult {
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
		 * TC is a count separate from the REC list, and no code here compares the two.
		 */
		public int getTotalRecords() {
			return StrConvertTool.strToInt(TC);
		}
	}

	public class TradeQueryResultList {
		private ArrayList<M_TradeInfo> REC;

		public ArrayList<M_TradeInfo> getTradeInfoList() {
			return REC;
		}
	}

	public class M_TradeInfo implements Serializable {
		private String TI;
		private String ON;
		private String COI;
		private String BS;
		private String TP;
		private String TQ;
		private String FEE;
		private String TT;
		private String HNO;

		public String getTradeNO() {
			return TI;
		}

		public String getOrderNO() {
			return ON;
		}

		public String getCommodityID() {
			return COI;
		}

		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}

		public double getTradePrice() {
			return StrConvertTool.strToDouble(TP);
		}

		public long getTradeQty() {
			return StrConvertTool.strToLong(TQ);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(FEE);
		}

		public String getTradeTime() {
			return TT;
		}

		public String getHoldNO() {
			return HNO;
		}
	}
}
