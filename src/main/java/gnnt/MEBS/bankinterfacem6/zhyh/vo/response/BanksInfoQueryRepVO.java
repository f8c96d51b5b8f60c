/*
 * Holds the reply of a bank info query in two parts. RESULT carries the return code, message and
 * total record count, and RESULTLIST wraps a list of BanksInfo records, one per bank. Numbers are
 * parsed only in the result getters, through StrConvertTool; every BanksInfo getter returns its
 * raw string, so the caller must parse flags and fees. BanksInfo is a static nested class, so it
 * can be created without an outer instance, while the two result classes are inner classes tied to
 * a BanksInfoQueryRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class BanksInfoQueryRepVO extends RepVO {
    /**
     * No code in this class assigns RESULT or RESULTLIST, and the getters return them with no null
     * check.
     */
    private BanksInfoQueryResult RESULT;
    private BanksInfoQueryResultList RESULTLIST;

    public BanksInfoQueryResult getResult() {
        return RESULT;
    }

    public BanksInfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BanksInfoQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String TTLREC;

        /**
         * Parses RETCODE with StrConvertTool.strToLong on every call; nothing is cached.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Read from TTLREC rather than counted from RESULTLIST, so it is not tied to the size of
         * the REC list.
         */
        public int getTotalRecord() {
            return StrConvertTool.strToInt(TTLREC);
        }
        /**
         * Prints the three raw strings, not the parsed numbers, so a value that would not parse
         * still shows as sent.
         */
        @Override
        public String toString() {
            return "BanksInfoQueryResult{" +
                    "RETCODE='" + RETCODE + '\'' +
                    ", MESSAGE='" + MESSAGE + '\'' +
                    ", TTLREC='" + TTLREC + '\'' +
                    '}';
        }
    }

    public class BanksInfoQueryResultList {
        private ArrayList<BanksInfo> REC;

        /**
         * Returns the stored list itself, not a copy, so a caller's changes alter this reply.
         */
        public ArrayList<BanksInfo> getREC() {
            return REC;
        }
    }

    /**
     * Each field holds one bank's setting as a string; no flag is turned into a boolean here.
     */
    public static class BanksInfo {
        private String BKID;
        private String BKN;
        private String IMR;
        private String RIFP;
        private String RIBP;
        private String IMD;
        private String DIFP;
        private String DIBP;
        private String IMI;
        private String IIFP;
        private String IIBP;
        private String IMO;
        private String OIFP;
        private String OIBP;
        private String IQB;
        private String QBIFP;
        private String QBIBP;
        private String STT;
        private String ETT;
        private String ISB;
        private String IR;
        private String BPN;

        /**
         * 银行id
         */
        public String getBankId() {
            return BKID;
        }

        /**
         * 银行名字
         */
        public String getBankNm() {
            return BKN;
        }

        /**
         * BKN is the only field in BanksInfo with a setter, so the bank name can be replaced while
         * every other value stays as received.
         */
        public void setBKN(String BKN) {
            this.BKN = BKN;
        }

        /**
         * 是否银行注册
         */
        public String getIMR() {
            return IMR;
        }

        /**
         * 银行注册其它子账户费率
         */
        public String getRIFP() {
            return RIFP;
        }

        public String getRIBP() {
            return RIBP;
        }

        /**
         * 是否银行到市场注册其它子账号转账
         */
        public String getIMD() {
            return IMD;
        }

        /**
         * 银行到市场注册其它子账户转账费率
         */
        public String getDIFP() {
            return DIFP;
        }

        public String getDIBP() {
            return DIBP;
        }

        /**
         * 是否市场到银行注册同一子账号转账
         */
        public String getIMI() {
            return IMI;
        }

        /**
         * 市场到银行注册其它子账户转账费率
         */
        public String getIIFP() {
            return IIFP;
        }

        public String getIIBP() {
            return IIBP;
        }

        /**
         * 是否市场到银行未注册转账
         */
        public String getIMO() {
            return IMO;
        }

        /**
         * 市场到银行未注册转账费率
         */
        public String getOIFP() {
            return OIFP;
        }

        public String getOIBP() {
            return OIBP;
        }

        /**
         * 是否支持无密码转账
         */
        public String getIQB() {
            // Like the other flags, this value is returned raw; this class does not fix which
            // value means yes.
            return IQB;
        }

        /**
         * 无密转账固定费率
         */
        public String getQBIFP() {
            // QBIFP and QBIBP are kept as strings, so any fee arithmetic must parse them first.
            return QBIFP;
        }

        /**
         * 无密转账比例费率
         */
        public String getQBIBP() {
            return QBIBP;
        }

        /**
         * 市场取消合约是否需要划转资金
         */
        public String getSTT() {
            return STT;
        }

        /**
         * 银行取消合约是否需要划转资金
         */
        public String getETT() {
            return ETT;
        }

        /**
         * 银行是否支持查询交易流水
         */
        public String getISB() {
            return ISB;
        }

        /**
         * 签约状态
         */
        public String getRegestState(){
            /*银行是不是合约状态标识(0:签约中,1:改约中,2:解约中,3:已签约)这个说明的是签约的状态*/

            return IR;
        }

        /**
         * 备注
         */
        public String getBPN(){return BPN;}

        /**
         * Lists all twenty-two fields in declaration order, including those that have no getter
         * comment.
         */
        @Override
        public String toString() {
            return "BanksInfo{" +
                    "BKID='" + BKID + '\'' +
                    ", BKN='" + BKN + '\'' +
                    ", IMR='" + IMR + '\'' +
                    ", RIFP='" + RIFP + '\'' +
                    ", RIBP='" + RIBP + '\'' +
                    ", IMD='" + IMD + '\'' +
                    ", DIFP='" + DIFP + '\'' +
                    ", DIBP='" + DIBP + '\'' +
                    ", IMI='" + IMI + '\'' +
                    ", IIFP='" + IIFP + '\'' +
                    ", IIBP='" + IIBP + '\'' +
                    ", IMO='" + IMO + '\'' +
                    ", OIFP='" + OIFP + '\'' +
                    ", OIBP='" + OIBP + '\'' +
                    ", IQB='" + IQB + '\'' +
                    ", QBIFP='" + QBIFP + '\'' +
                    ", QBIBP='" + QBIBP + '\'' +
                    ", STT='" + STT + '\'' +
                    ", ETT='" + ETT + '\'' +
                    ", ISB='" + ISB + '\'' +
                    ", IR='" + IR + '\'' +
                    ", BPN='" + BPN + '\'' +
                    '}';
        }
    }
}
