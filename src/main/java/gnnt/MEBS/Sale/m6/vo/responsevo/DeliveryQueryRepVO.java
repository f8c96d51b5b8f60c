/*
 * Holds the reply to an outbound delivery application query. RESULT carries the return code and
 * message, and the REC list in RESULTLIST holds one DeliveryInfo per application. Each
 * DeliveryInfo keeps every server value as text and converts it only when a getter is called:
 * quantities become int, the status becomes a short, and the frozen and charged fees become
 * double, all through StrConvertTool.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class DeliveryQueryRepVO extends RepVO {
    private DeliveryQueryResult RESULT;
    private DeliveryQueryResultList RESULTLIST;

    public DeliveryQueryResult getResult() {
        return RESULT;
    }

    public DeliveryQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class DeliveryQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class DeliveryQueryResultList {
        private ArrayList<DeliveryInfo> REC;

        public ArrayList<DeliveryInfo> getDeliveryInfoList() {
            return REC;
        }
    }

    /**
     * The fee fields split into frozen amounts (FDF, FIF, FSF, FTF) and charged amounts (DF, IF,
     * SF, TF). The Frozen getters read the first group and the plain getters read the second.
     */
    public class DeliveryInfo {
        private String DAI;   //出库申请编号
        private String COI;   //商品代码
        private String CON;   //商品名称
        private String WHI;   //仓库代码
        private String WHN;   //仓库名称
        private String DQ;   //出库数量
        private String AQ;   //允许出库的交收单数
        private String U;   //计量单位
        private String DD;   //出库任务日
        private String DS;   //出库申请状态
        private String IN;   //系统是否自动调整出库数量
        private String FDF;   //冻结的出库货款
        private String FIF;   //冻结的保险费
        private String FSF;   //冻结的仓储费
        private String FTF;   //冻结的交易手续费
        private String DF;   //出库货款
        private String IF;   //保险费
        private String SF;   //仓储费
        private String TF;   //交易手续费
        private String NOTES; //备注
        private String CT;   //申请时间
        private String UT;   //更新时间
        private String LID;   //牌号代码

        public String getDeliveryApplyID() {
            return DAI;
        }

        public String getCommodityID() {
            return COI;
        }

        public String getCommodityName() {
            return CON;
        }

        public String getWarehouseID() {
            return WHI;
        }

        public String getWarehouseName() {
            return WHN;
        }

        public int getDeliveryQTY() {
            return StrConvertTool.strToInt(DQ);
        }

        /**
         * Although its name shares the Delivery prefix with getDeliveryQTY, this getter reads AQ,
         * the number of delivery orders allowed out, not DQ.
         */
        public int getDeliveryJS() {
            return StrConvertTool.strToInt(AQ);
        }

        public String getUnit() {
            return U;
        }

        /**
         * Dates and times such as DD, CT and UT are returned as the text received, with no
         * parsing.
         */
        public String getDeliveryDate() {
            return DD;
        }

        /**
         * The status is returned as a raw short code; no mapping to meanings is made here.
         */
        public short getStatus() {
            return StrConvertTool.strToShort(DS);
        }

        /**
         * Converts IN through StrConvertTool like the other numeric fields:
         * "0" gives true, "1" gives false.
         */
        public boolean isSelectNO() {
            return StrConvertTool.strToInt(IN) == 0;
        }

        /**
         * Every fee getter converts its text again on each call; no parsed value is kept.
         */
        public double getFrozenDeliveryFee() {
            return StrConvertTool.strToDouble(FDF);
        }

        public double getFrozenInsuranceFee() {
            return StrConvertTool.strToDouble(FIF);
        }

        public double getFrozenStorageFee() {
            return StrConvertTool.strToDouble(FSF);
        }

        /**
         * Reads FTF, the frozen trading fee; the Trust name pairs it with getTrustFee, which reads
         * TF.
         */
        public double getFrozenTrustFee() {
            return StrConvertTool.strToDouble(FTF);
        }

        public double getDeliveryFee() {
            return StrConvertTool.strToDouble(DF);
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

        public String getLabel() {
            return LID;
        }

        public String getNotes() {
            return NOTES;
        }
    }
}
