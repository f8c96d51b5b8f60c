/*
 * Holds the reply to a funds-pool available-funds query. getResult gives the parsed return code
 * and message, and getResultList().getREC() gives the FundsPoolFundinfo records, each holding OF
 * and TF as unparsed text.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 资金池可用资金查询应答
 */
public class FundsPoolFundinfoQueryRepVO extends RepVO {
    private FundsPoolFundinfoQueryResult RESULT;
    private FundsPoolFundinfoQueryResultList RESULTLIST;

    public FundsPoolFundinfoQueryResult getResult() {
        return RESULT;
    }

    public FundsPoolFundinfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsPoolFundinfoQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsPoolFundinfoQueryResultList {
        private ArrayList<FundsPoolFundinfo> REC;

        /**
         * Hands out the stored list rather than a copy; it is null if REC was never filled.
         */
        public ArrayList<FundsPoolFundinfo> getREC() {
            return REC;
        }
    }

    /**
     * 资金池的可出、可划转金额
     */
    public class FundsPoolFundinfo {
        private String OF;    //可出金额
        private String TF;    //可划转金额

        /**
         * Returned as raw text; StrConvertTool.strToDouble would read a null or malformed value as
         * 0.
         */
        public String getOF() {
            return OF;
        }

        public String getTF() {
            return TF;
        }
    }
}
