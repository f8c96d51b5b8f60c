/*
 * Holds a status and a list of entries, each pairing a commodity ID with a transferable quantity.
 * The list getter returns the stored ArrayList itself. The quantity here is parsed as int, whereas
 * the warehouse reply parses its quantity as long.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * RESULT carries the status, RESULTLIST the transferable commodities.
 */
public class EnableTransferQueryRepVO extends RepVO {
    private EnableTransferQueryResult RESULT;
    private EnableTransferQueryResultList RESULTLIST;

    public EnableTransferQueryResult getResult() {
        return RESULT;
    }

    public EnableTransferQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class EnableTransferQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class EnableTransferQueryResultList {
        private ArrayList<EnableTransferInfo> REC;

        public ArrayList<EnableTransferInfo> getEnableTransferInfoList() {
            return REC;
        }
    }

    public class EnableTransferInfo {
        private String COI;   //商品代码
        private String TQ;    //可转让数量

        public String getCommodityID() {
            return COI;
        }

        /**
         * Parsed on each call through StrConvertTool.strToInt; nothing is cached.
         */
        public int getTransferQTY() {
            return StrConvertTool.strToInt(TQ);
        }
    }
}
