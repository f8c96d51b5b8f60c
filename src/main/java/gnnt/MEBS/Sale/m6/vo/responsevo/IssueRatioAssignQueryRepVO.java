/*
 * Holds the reply to an allotment query. RESULT carries the return code and message, and the REC
 * list in RESULTLIST holds one RatioAssignInfo per allotment. Each entry has pre-assigned, frozen
 * and actual figures for quantity, payment and fee, all converted to double when read, with dates
 * kept as text. compareTo sorts entries by allotment ID.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class IssueRatioAssignQueryRepVO extends RepVO {
    private IssueRatioAssignQueryResult RESULT;
    private IssueRatioAssignQueryResultList RESULTLIST;

    public IssueRatioAssignQueryResult getResult() {
        return RESULT;
    }

    public IssueRatioAssignQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class IssueRatioAssignQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class IssueRatioAssignQueryResultList {
        private ArrayList<RatioAssignInfo> REC;

        public ArrayList<RatioAssignInfo> getRatioAssignInfoList() {
            return REC;
        }
    }

    /**
     * This class is not static, so each instance is bound to an enclosing
     * IssueRatioAssignQueryRepVO.
     */
    public class RatioAssignInfo  implements Comparable<RatioAssignInfo>{
        private String AI;   //配号编号
        private String RAI;   //配号计划编号
        private String COI;   //商品代码
        private String CON;   //商品名称
        private String RD;   //配号登记日期
        private String SD;   //配号认缴开始日期
        private String ED;   //配号认缴截止日期
        private String RP;   //配号认缴价格
        private String PAQ;   //预配数量
        private String AQ;   //实际配号数量
        private String PAP;   //预配货款
        private String AP;   //实际配号认缴货款
        private String FAP;   //冻结配号认缴货款
        private String PAF;   //预配配号认缴手续费
        private String FAF;   //冻结配号认缴手续费
        private String AF;   //实际配号认缴手续费
        private String T;   //处理类型
        private String IS;   //是否确认
        private String CT;   //创建时间

        public String getAssignID() {
            return AI;
        }

        public String getAssignPlanID() {
            return RAI;
        }

        public String getCommodityID() {
            return COI;
        }

        public String getCommodityName() {
            return CON;
        }

        public String getRegisterDate() {
            return RD;
        }

        /**
         * SD and ED bound the payment window and RD is the registration date; all three are
         * returned as the text received.
         */
        public String getStartDate() {
            return SD;
        }

        public String getEndDate() {
            return ED;
        }

        public double getPrice() {
            return StrConvertTool.strToDouble(RP);
        }

        /**
         * Quantities here are returned as double, unlike the int quantities in the other replies,
         * so fractional amounts pass through unchanged.
         */
        public double getPreAssignQTY() {
            return StrConvertTool.strToDouble(PAQ);
        }

        public double getActualAssignQTY() {
            return StrConvertTool.strToDouble(AQ);
        }

        /**
         * Payments come in three stages, PAP for pre-assigned, FAP for frozen and AP for actual,
         * and the fees follow the same pattern with PAF, FAF and AF.
         */
        public double getPreAssignPayment() {
            return StrConvertTool.strToDouble(PAP);
        }

        public double getFrozenAssignPayment() {
            return StrConvertTool.strToDouble(FAP);
        }

        public double getActualPayment() {
            return StrConvertTool.strToDouble(AP);
        }

        public double getPreAssignFee() {
            return StrConvertTool.strToDouble(PAF);
        }

        public double getFrozenAssignFee() {
            return StrConvertTool.strToDouble(FAF);
        }

        public double getActualFee() {
            return StrConvertTool.strToDouble(AF);
        }

        /**
         * T, the handling type, is a raw short code with no mapping here.
         */
        public short getType() {
            return StrConvertTool.strToShort(T);
        }

        /**
         * Despite the "is" prefix, this returns the short IS code rather than a boolean, so
         * callers must compare it with a value themselves.
         */
        public short isSure() {
            return StrConvertTool.strToShort(IS);
        }

        public String getCreateTime() {
            return CT;
        }

        /**
         * Compares another's ID with this one, so larger IDs sort earlier: this 3, another 8 gives a
         * positive result, placing 8 first. another must be non-null and both AI values must parse as long.
         */
        @Override
        public int compareTo(RatioAssignInfo another) {
            return Long.valueOf(another.getAssignID()).compareTo(Long.valueOf(getAssignID()));
        }
    }
}
