/*
 * Holds a status and a list of number ranges, each with a start and an end parsed to long on every
 * call. Nothing here checks that a start precedes its end or how ranges relate to each other. The
 * list getter returns the stored ArrayList itself.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * RESULT carries the status, RESULTLIST the free number ranges of the delivery's warehouse.
 */
public class GetIntervalNumRepVO extends RepVO {
    private GetIntervalNumResult RESULT;
    private IntervalNumResultList RESULTLIST;

    public GetIntervalNumResult getResult() {
        return RESULT;
    }

    public IntervalNumResultList getResultList() {
        return RESULTLIST;
    }

    public class GetIntervalNumResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class IntervalNumResultList {
        private ArrayList<IntervalNumInfo> REC;

        public ArrayList<IntervalNumInfo> getIntervalNumList() {
            return REC;
        }
    }

    public class IntervalNumInfo {
        private String SN;    //起始号码
        private String EN;    //结束号码

        /**
         * Both ends are returned as long, a wider type than the int used for counts elsewhere.
         */
        public long getStartNO() {
            return StrConvertTool.strToLong(SN);
        }

        public long getEndNO() {
            return StrConvertTool.strToLong(EN);
        }
    }
}
