/*
 * Holds a funds-pool flow query reply in two parts: RESULT with the return code and message, and
 * RESULTLIST wrapping REC, the list of flow records. Callers read the code from getResult and the
 * records from getResultList().getREC(). Each record keeps every value as text, and its getters
 * only rename fields, e.g. getAccrual returns AM and getCreateDate returns CT.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 资金池流水查询应答
 */
public class FundsFlowQueryRepVO extends RepVO {
    private FundsFlowQueryResult RESULT;
    private FundsFlowQueryResultList RESULTLIST;

    public FundsFlowQueryResult getResult() {
        return RESULT;
    }

    public FundsFlowQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsFlowQueryResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * strToLong falls back to double parsing, so "12.7" gives 12, while null or "abc" give 0.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsFlowQueryResultList {
        private ArrayList<FundsFlowQueryInfo> REC;

        /**
         * Returns the stored list itself, so a caller's changes alter this reply; it is null when
         * REC was never set.
         */
        public ArrayList<FundsFlowQueryInfo> getREC() {
            return REC;
        }
    }

    /**
     * 一条资金流水
     */
    public class FundsFlowQueryInfo {
        private String FID;    //流水号
        private String SN;    //摘要号
        private String SNA;    //摘要名
        private String AM;    //发生额
        private String BAL;    //余额
        private String AAM;    //附加金额
        private String CT;    //时间

        public String getFID() {
            return FID;
        }

        public String getSN() {
            return SN;
        }

        public String getSNA() {
            return SNA;
        }

        public String getAccrual() {
            return AM;
        }

        public String getFundBalance() {
            return BAL;
        }

        public String getAdditionMoney() {
            return AAM;
        }

        public String getCreateDate() {
            return CT;
        }
    }
}
