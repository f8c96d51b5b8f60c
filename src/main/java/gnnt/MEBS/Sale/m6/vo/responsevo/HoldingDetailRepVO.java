/*
 * Holds the reply to a holding detail query. RESULT carries the return code, message, total record
 * count and update time, and the REC list in RESULTLIST holds one M_HoldingDetailInfo per
 * position. Each entry converts its text to numbers when read, and compareTo lets entries be
 * sorted by holding number, largest first.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class HoldingDetailRepVO extends RepVO {
    private HoldingDetailResult RESULT;
    private HoldingDetailResultList RESULTLIST;

    public HoldingDetailResult getResult() {
        return RESULT;
    }

    public HoldingDetailResultList getResultList() {
        return RESULTLIST;
    }

    public class HoldingDetailResult {
        private String RETCODE;
        private String MESSAGE;
        private String TC;
        private String UT;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public int getTotalRecord() {
            return StrConvertTool.strToInt(TC);
        }

        public String getUpdateTime() {
            return UT;
        }
    }

    public class HoldingDetailResultList {
        private ArrayList<M_HoldingDetailInfo> REC;

        public ArrayList<M_HoldingDetailInfo> getHoldingDetailInfoList() {
            return REC;
        }
    }

    public class M_HoldingDetailInfo implements Comparable<M_HoldingDetailInfo>{
        private String HN;       //持仓号
        private String COI;       //商品代码
        private String P;        //价格
        private String OQ;       //持仓量（交收单数）
        private String HQ;       //持仓量（交收商品数量）
        private String DQ;       //可出库数量
        private String HF;       //持仓货款
        private String HT;       //建仓时间
        private String LID;       //牌号代码
        private String FQTY;    //冻结数量

        public String getHoldingNO() {
            return HN;
        }

        public String getCommodityID() {
            return COI;
        }

        public double getPrice() {
            return StrConvertTool.strToDouble(P);
        }

        public int getOpenQuantity() {
            return StrConvertTool.strToInt(OQ);
        }

        /**
         * OQ counts delivery orders and is returned as int, while HQ counts commodity units and is
         * returned as long.
         */
        public long getHoldingQTY() {
            return StrConvertTool.strToLong(HQ);
        }

        public int getDeliveryQuantity() {
            return StrConvertTool.strToInt(DQ);
        }

        public double getHoldingSum() {
            return StrConvertTool.strToDouble(HF);
        }

        public String getHoldingTime() {
            return HT;
        }

        public String getLabel() {
            return LID;
        }

        /**
         * FQTY is read as long, the same type as HQ, so frozen and held quantities can be compared
         * directly.
         */
        public long getFreezeQuantity(){
            return StrConvertTool.strToLong(FQTY);
        }

        /**
         * Orders entries by holding number, largest first: with this 5 and another 9 the result is
         * 1, so 9 sorts ahead. A null argument gives 0. Both HN values must parse as long, or
         * Long.parseLong throws NumberFormatException.
         */
        @Override
        public int compareTo(M_HoldingDetailInfo another) {
            // The starting 0 stays in place both for equal numbers and for a null argument.
            int value = 0;
            if (another != null) {
                if (Long.parseLong(another.getHoldingNO()) > Long.parseLong(getHoldingNO())) {
                    value = 1;
                } else if (Long.parseLong(another.getHoldingNO()) == Long.parseLong(getHoldingNO())) {
                    value = 0;
                } else {
                    value = -1;
                }
            }
            return value;
        }
    }
}
