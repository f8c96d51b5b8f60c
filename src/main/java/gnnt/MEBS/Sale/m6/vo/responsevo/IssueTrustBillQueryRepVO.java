/*
 * Holds the reply to a warehouse bill query: RESULT carries the status, and RESULTLIST carries one
 * TrustBillInfo per bill. Only the commodity quantity is converted, to a long on each call. The
 * bill ID, the unit and the time come back as raw text.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 仓单信用管理仓单查询应答
 */
public class IssueTrustBillQueryRepVO extends RepVO {
	private IssueTrustBillQueryResult RESULT;
	private IssueTrustBillQueryResultList RESULTLIST;

	public IssueTrustBillQueryResult getResult() {
		return RESULT;
	}

	public IssueTrustBillQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class IssueTrustBillQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class IssueTrustBillQueryResultList {
		private ArrayList<TrustBillInfo> REC;

		public ArrayList<TrustBillInfo> getTrustBillInfoList() {
			return REC;
		}
	}

	public class TrustBillInfo {
		private String BI;
		private String CQ;
		private String U;
		private String CT;

		public String getBillID() {
			return BI;
		}

		public long getCommodityQTY() {
			return StrConvertTool.strToLong(CQ);
		}

		/**
		 * The unit text goes with the quantity, which itself carries no unit.
		 */
		public String getUnit() {
			return U;
		}

		public String getCrateTime() {
			return CT;
		}
	}
}
