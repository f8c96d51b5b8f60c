/*
 * Holds the reply to a subscription application query. RESULT carries the return code and message,
 * and the REC list in RESULTLIST holds one M_ApplyInfo per application. Each M_ApplyInfo keeps the
 * server text and converts it when read: the price and frozen amounts to double, the quantity to
 * int and the status to short, while dates and times stay as text. compareTo lets lists be sorted
 * by application ID.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class IssueApplyQueryRepVO extends RepVO {
    private IssueApplyQueryResult RESULT;
    private IssueApplyQueryResultList RESULTLIST;

    public IssueApplyQueryResult getResult() {
        return RESULT;
    }

    public IssueApplyQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class IssueApplyQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class IssueApplyQueryResultList {
        private ArrayList<M_ApplyInfo> REC;

        public ArrayList<M_ApplyInfo> getIssueInfoList() {
            return REC;
        }
    }

    /**
     * This class is not static, so each M_ApplyInfo is tied to an enclosing IssueApplyQueryRepVO
     * instance.
     */
    public class M_ApplyInfo implements Comparable<M_ApplyInfo> {
        private String AI;   //申购持仓编号
        private String CN;   //商品名称
        private String IPI;   //申购计划编号
        private String COI;   //商品代码
        private String SD;   //申购开始日期
        private String ED;   //申购结束日期
        private String STA;   //申购状态
        private String AP;   //申购价格
        private String AQ;   //申购数量
        private String AT;   //申购时间
        private String FPM;   //冻结货款
        private String FF;   //冻结费用
        private String WT;   //撤销时间

        public String getApplyID() {
            return AI;
        }

        public String getIssuePlanID() {
            return IPI;
        }

        public String getCommodityID() {
            return COI;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getStartDate() {
            return SD;
        }

        public String getEndDate() {
            return ED;
        }

        /**
         * STA is returned as a raw short code; no meanings are attached to it here.
         */
        public short getStatus() {
            return StrConvertTool.strToShort(STA);
        }

        /**
         * AP is the price applied for; nothing in this class multiplies it by AQ.
         */
        public double getApplyPrice() {
            return StrConvertTool.strToDouble(AP);
        }

        public int getApplyQTY() {
            return StrConvertTool.strToInt(AQ);
        }

        public String getApplyTime() {
            return AT;
        }

        /**
         * Reads FPM, the frozen payment for goods, as double; getFrozenFee reads the separate
         * frozen fee FF.
         */
        public double getFrozenHK() {
            return StrConvertTool.strToDouble(FPM);
        }

        public double getFrozenFee() {
            return StrConvertTool.strToDouble(FF);
        }

        public String getWithdrawTime() {
            return WT;
        }

        /**
         * Compares another's ID with this one, so larger IDs sort earlier: this 5, another 9 gives a positive value,
         * placing 9 first. another must be non-null and both IDs must parse as long.
         */
        @Override
        public int compareTo(M_ApplyInfo another) {
            return Long.compare(Long.parseLong(another.getApplyID()), Long.parseLong(getApplyID()));
        }
    }
}
