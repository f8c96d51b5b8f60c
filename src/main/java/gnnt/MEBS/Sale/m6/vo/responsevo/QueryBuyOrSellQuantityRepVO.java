/*
 * Wraps the reply to a maximum buy or sell quantity query: RESULT holds the status and MQ as text,
 * and MQ is converted to a long on each call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 最大可买（卖）数量
 */
public class QueryBuyOrSellQuantityRepVO extends RepVO {
	private QueryBuyOrSellQuantityResult RESULT;

	public QueryBuyOrSellQuantityResult getResult() {
		return RESULT;
	}

	public class QueryBuyOrSellQuantityResult {
		private String RETCODE;
		private String MESSAGE;
		private String MQ;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public long getMaxQuantity() {
			return StrConvertTool.strToLong(MQ);
		}
	}
}
