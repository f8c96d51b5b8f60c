/*
 * Holds the reply that lists what can be taken out of the warehouse. RESULT gives the return code
 * and message, and the REC list in RESULTLIST holds EnableDeliveryInfo entries with a commodity
 * code, a deliverable quantity and two label fields. Only the quantity is converted, to int;
 * everything else is returned as text.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class EnableDeliveryQueryRepVO extends RepVO {
    private EnableDeliveryQueryResult RESULT;
    private EnableDeliveryQueryResultList RESULTLIST;

    public EnableDeliveryQueryResult getResult() {
        return RESULT;
    }

    public EnableDeliveryQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class EnableDeliveryQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class EnableDeliveryQueryResultList {
        private ArrayList<EnableDeliveryInfo> REC;

        public ArrayList<EnableDeliveryInfo> getEnableDeliveryInfoList() {
            return REC;
        }
    }

    public class EnableDeliveryInfo {
        private String COI;  //商品代码
        private String DQ;   //可出库数量
        private String SPE;   //牌号规格
        private String LIDS;   //是否有牌号

        public String getCommodityID() {
            return COI;
        }

        public int getDeliveryQuantity() {
            return StrConvertTool.strToInt(DQ);
        }

        /**
         * Returns LIDS, the field marked as saying whether a label exists, while getSpecsFormat
         * below returns SPE, the label specification.
         */
        public String getLabelFormat() {
            return LIDS;
        }

        public String getSpecsFormat() {
            return SPE;
        }
    }
}
