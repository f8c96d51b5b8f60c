/*
 * Holds the fund pool sub-account query reply: RESULT carries the return code and message, and
 * RESULTLIST wraps FundsPoolInfo records of id and name. Unlike the flow query replies, this reply
 * has no total record count.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class FundsPoolInfoQueryRepVO extends RepVO {
    private FundsPoolInfoQueryResult RESULT;
    private FundsPoolInfoQueryResultList RESULTLIST;

    public FundsPoolInfoQueryResult getResult() {
        return RESULT;
    }

    public FundsPoolInfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsPoolInfoQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsPoolInfoQueryResultList {
        private ArrayList<FundsPoolInfo> REC;

        /**
         * Returns the stored list itself, so callers see and change the same list.
         */
        public ArrayList<FundsPoolInfo> getREC() {
            return REC;
        }
    }

    /**
     * Static nested, with a setter only for the name, so the id stays as received while the name
     * can be replaced.
     */
    public static class FundsPoolInfo {
        private String FPID;        //资金池分户ID
        private String FPN;        //资金池分户名

        public String getFundPoolId() {
            return FPID;
        }

        public String getFundPoolNm() {
            return FPN;
        }

        public void setFundPoolNm(String FPN) {
            this.FPN = FPN;
        }
    }

}
