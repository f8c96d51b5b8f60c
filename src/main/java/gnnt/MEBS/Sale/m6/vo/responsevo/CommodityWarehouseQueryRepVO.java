/*
 * Holds the warehouse query reply for a commodity: RETCODE and MESSAGE in the result, and a record
 * list of warehouse entries. getWarehouseInfoList hands back the stored list itself, so a caller
 * that changes it changes what every later reader of this object sees. Each entry's quantity is
 * parsed to long on every call, while ID and name stay strings.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * RESULT carries the status, RESULTLIST the warehouses holding the commodity with their quantity.
 */
public class CommodityWarehouseQueryRepVO extends RepVO {
    private CommodityWarehouseQueryResult RESULT;
    private WarehouseQueryResultList RESULTLIST;

    public CommodityWarehouseQueryResult getResult() {
        return RESULT;
    }

    public WarehouseQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CommodityWarehouseQueryResult {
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
        private String WHI;   //仓库代码
        private String WHN;   //仓库名称
        private String EQ;    //可交收数量

        public String getWarehouseID() {
            return WHI;
        }

        public String getWarehouseName() {
            return WHN;
        }

        /**
         * Parsed on each call; the result is not cached.
         */
        public long getEnableQTY() {
            return StrConvertTool.strToLong(EQ);
        }
    }
}
