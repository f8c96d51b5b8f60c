/*
 * Wraps the system-status reply in one RESULT object that has no setter in this class. Each getter
 * call converts its string field again: RETCODE to long and STA to int through StrConvertTool,
 * while TD is returned as received.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 系统状态查询应答：市场状态 STA（0 闭市，1 开市）和交易日 TD
 */
public class SysStatusQueryRepVO extends RepVO {
	private SysStatusQueryResult RESULT;

	public SysStatusQueryResult getResult() {
		return RESULT;
	}

	public class SysStatusQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String STA;
		private String TD;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getStatus() {
			return StrConvertTool.strToInt(STA);
		}

		public String getTradeDay() {
			return TD;
		}
	}
}
