/*
 * Holds a transfer query reply in two parts: RESULT with the status, and RESULTLIST, whose REC
 * list has one TransferInfo per transfer application. Every field arrives as a string. On each
 * call the getters convert STA to short, AQ to int, TQ to long and the four fees to double through
 * StrConvertTool, and they return IDs, names and times unchanged. Neither part has a setter here,
 * so whatever builds the object must fill it.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * RESULT carries the status, RESULTLIST the transfers the trader sent or receives.
 */
public class TransferQueryRepVO extends RepVO {
    private TransferQueryResult RESULT;
    private TransferQueryResultList RESULTLIST;

    public TransferQueryResult getResult() {
        return RESULT;
    }

    public TransferQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class TransferQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class TransferQueryResultList {
        private ArrayList<TransferInfo> REC;

        public ArrayList<TransferInfo> getTransferInfoList() {
            return REC;
        }
    }

    public class TransferInfo {
        private String TAI;   //转让申请编号
        private String COI;   //商品代码
        private String CON;   //商品名称
        private String STA;   //状态
        /**
         * AQ and TQ come back as different types: AQ as an int and TQ as a long.
         */
        private String AQ;    //转让件数
        private String TQ;    //转让数量
        private String TRF;   //转让费
        private String IF;    //保险费
        private String SF;    //仓储费
        private String TF;    //交易手续费
        private String CT;    //申请时间
        private String UT;    //更新时间
        private String ABI;   //对方交易商

        public String getTransferApplyID() {
            return TAI;
        }

        public String getCommodityID() {
            return COI;
        }

        public String getCommodityName() {
            return CON;
        }

        /**
         * The status code is returned as a short, and this class defines none of its values.
         */
        public short getStatus() {
            return StrConvertTool.strToShort(STA);
        }

        public int getApplyQuantity() {
            return StrConvertTool.strToInt(AQ);
        }

        public long getQuantity() {
            return StrConvertTool.strToLong(TQ);
        }

        /**
         * The four fee getters return doubles that are parsed again on every call, so totals carry
         * floating-point rounding.
         */
        public double getTransferFee() {
            return StrConvertTool.strToDouble(TRF);
        }

        public double getInsuranceFee() {
            return StrConvertTool.strToDouble(IF);
        }

        public double getStorageFee() {
            return StrConvertTool.strToDouble(SF);
        }

        public double getTrustFee() {
            return StrConvertTool.strToDouble(TF);
        }

        public String getCreateTime() {
            return CT;
        }

        public String getUpdateTime() {
            return UT;
        }

        public String getABI() {
            return ABI;
        }
    }
}
