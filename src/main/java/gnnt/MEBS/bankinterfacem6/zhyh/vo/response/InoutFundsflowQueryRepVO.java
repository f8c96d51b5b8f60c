/*
 * Holds the reply of an in and out fund flow query: RESULT carries the return code, message,
 * record count and the totals of amount and fee, and RESULTLIST wraps one InoutFundsflowQueryInfo
 * per transfer. Most record getters return raw strings. getIOTY, getState and getOT turn known
 * codes into Chinese labels and fall back to the raw code otherwise, and no getter here returns
 * the raw type, state or operator code.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class InoutFundsflowQueryRepVO extends RepVO {
    private InoutFundsflowQueryResult RESULT;
    private InoutFundsflowQueryResultList RESULTLIST;

    public InoutFundsflowQueryResult getResult() {
        return RESULT;
    }

    public InoutFundsflowQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class InoutFundsflowQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String TTLREC;
        private String TIOM;    //收支总金额
        private String TFEE;    //总手续费

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Read from TTLREC rather than counted from REC, so it is not tied to the list size.
         */
        public int getTotalRecord() {
            return StrConvertTool.strToInt(TTLREC);
        }

        /**
         * TIOM and TFEE stay strings as sent, unlike the record count, which is parsed to an int.
         */
        public String getTIOM() {
            return TIOM;
        }

        public String getTFEE() {
            return TFEE;
        }
    }

    public class InoutFundsflowQueryResultList {
        private ArrayList<InoutFundsflowQueryInfo> REC;

        public ArrayList<InoutFundsflowQueryInfo> getREC() {
            return REC;
        }
    }

    /**
     * Non-static inner class, so it needs an enclosing InoutFundsflowQueryRepVO. It has no
     * setters, so its values stay as received.
     */
    public class InoutFundsflowQueryInfo {
        private String IID;     //转账申请
        private String AID;        //转账流水号
        private String TBI;        //转账银行
        private String IOTY;    //收支类型
        private String IOM;        //转账金额
        private String FEE;        //手续费
        private String ST;        //状态
        private String FPID;    //资金池分户Id
        private String FB;        //转出账号
        private String TR;        //申请人
        private String FBT;        //申请日期
        private String OP;        //审批人
        private String OT;        //操作员类型
        private String IOT;        //转账日期
        private String NOTE;    //备注

        public String getIID() {
            return IID;
        }

        public String getAID() {
            return AID;
        }

        public String getTBI() {
            return TBI;
        }

        /**
         * Checks "0" and then "1"; anything else, null included, is returned as is, so "2" stays
         * "2".
         */
        public String getIOTY() {
            if ("0".equals(IOTY)) {
                return "入金";
            } else if ("1".equals(IOTY)) {
                return "出金";
            }
            return IOTY;
        }

        public String getIOM() {
            return IOM;
        }

        public String getFEE() {
            return FEE;
        }

        /**
         * Seven codes get labels, among them "-1", which maps to 转账失败. The checks compare exact
         * strings with equals, so "01" or " 1" falls through and is shown raw.
         */
        public String getState() {
            if ("0".equals(ST)) {
                return "待审核";
            } else if ("1".equals(ST)) {
                return "转账成功";
            } else if ("-1".equals(ST)) {
                return "转账失败";
            } else if ("2".equals(ST)) {
                return "银行处理中";
            } else if ("3".equals(ST)) {
                return "银行结果未知";
            } else if ("4".equals(ST)) {
                return "被冲正";
            } else if ("5".equals(ST)) {
                return "审核拒绝";
            }

            return ST;
        }

        public String getFPID() {
            return FPID;
        }

        public String getFB() {
            return FB;
        }

        public String getTR() {
            return TR;
        }

        public String getFBT() {
            return FBT;
        }

        public String getOP() {
            return OP;
        }

        /**
         * Labels codes 0, 1, 3 and 4; any other value, "2" among them, comes back unchanged.
         */
        public String getOT() {
            if ("0".equals(OT)) {
                return "市场管理员";
            } else if ("1".equals(OT)) {
                return "会员管理员";
            } else if ("3".equals(OT)) {
                return "交易员";
            } else if ("4".equals(OT)) {
                return "银行";
            }

            return OT;
        }

        public String getIOT() {
            return IOT;
        }

        public String getNOTE() {
            return NOTE;
        }
    }

}
