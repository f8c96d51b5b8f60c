/*
 * Holds the reply that lists commodity codes. RESULT gives the return code and message, and the
 * REC list in RESULTLIST holds CommodityInfo entries that each carry only a COI code. The code is
 * returned as text, while the return code is turned into a long by StrConvertTool.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CommodityLevelRepVO extends RepVO {
    private Result RESULT;
    private ResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public ResultList getResultList() {
        return RESULTLIST;
    }

    public class Result {
        private String RETCODE; //返回码
        private String MESSAGE; //信息


        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class ResultList {
        private ArrayList<CommodityInfo> REC;

        public ArrayList<CommodityInfo> getCommDataList() {
            return REC;
        }
    }

    public class CommodityInfo {
        private String COI;

        public String getCommodityID() {
            return COI;
        }
    }


}
