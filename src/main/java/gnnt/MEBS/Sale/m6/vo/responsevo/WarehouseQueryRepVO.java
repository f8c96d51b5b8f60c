/*
 * Holds a warehouse list reply. RESULT carries the status, with RETCODE parsed to long by
 * StrConvertTool. RESULTLIST's REC list pairs each warehouse ID with its name as raw strings.
 * Neither part has a setter here, so whatever builds the object must fill both.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 仓库查询应答
 */
public class WarehouseQueryRepVO extends RepVO {
	private WarehouseQueryResult RESULT;
	private WarehouseQueryResultList RESULTLIST;

	public WarehouseQueryResult getResult() {
		return RESULT;
	}

	public WarehouseQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class WarehouseQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class WarehouseQueryResultList {
		private ArrayList<WarehouseInfo> REC;

		public ArrayList<WarehouseInfo> getWarehouseInfoList() {
			return REC;
		}
	}

	public class WarehouseInfo {
		private String WHI;
		private String WHN;

		public String getWarehouseID() {
			return WHI;
		}

		public String getWarehouseName() {
			return WHN;
		}
	}
}
