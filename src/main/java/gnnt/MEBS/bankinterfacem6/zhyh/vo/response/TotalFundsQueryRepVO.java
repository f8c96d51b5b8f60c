/*
 * Holds the reply to a query across funds pools: getResult gives the parsed return code and
 * message, and getResultList().getREC() gives one TotalFundsInfo per pool. Each record keeps its
 * values as text and exposes them under longer names: getFundPoolNm returns FPN, getAbleMoney UF,
 * getFreezeMoney FF and getBalance BAL.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 各资金池资金查询应答
 */
public class TotalFundsQueryRepVO extends RepVO {
    private TotalFundsQueryResult RESULT;
    private TotalFundsQueryResultList RESULTLIST;

    public TotalFundsQueryResult getResult() {
        return RESULT;
    }

    public TotalFundsQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class TotalFundsQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class TotalFundsQueryResultList {
        private ArrayList<TotalFundsInfo> REC;

        /**
         * Returns the stored list, not a copy; it is null if REC was never set.
         */
        public ArrayList<TotalFundsInfo> getREC() {
            return REC;
        }
    }

    /**
     * 一个资金池的资金
     */
    public class TotalFundsInfo {
        private String FPN;    //资金池分户名
        private String UF;    //可用资金
        private String FF;    //冻结资金
        private String BAL;    //余额

        public String getFundPoolNm() {
            return FPN;
        }

        public String getAbleMoney() {
            return UF;
        }

        public String getFreezeMoney() {
            return FF;
        }

        public String getBalance() {
            return BAL;
        }
    }
}
