/*
 * Wraps the system-time reply in one RESULT object that has no setter in this class. Only RETCODE
 * is converted, to long through StrConvertTool on each call. TD, CT and UT come back as raw
 * strings, so the caller must parse any date or time.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 系统时间查询应答：交易日 TD（yyyyMMdd）、服务器时间 CT、交易数据更新戳 UT
 */
public class SysTimeQueryRepVO extends RepVO {
	private SysTimeQueryResult RESULT;

	public SysTimeQueryResult getResult() {
		return RESULT;
	}

	public class SysTimeQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TD;
		private String CT;
		private String UT;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getTradeDay() {
			return TD;
		}

		public String getCurrentTime() {
			return CT;
		}

		public String getUpdateTime() {
			return UT;
		}
	}
}
