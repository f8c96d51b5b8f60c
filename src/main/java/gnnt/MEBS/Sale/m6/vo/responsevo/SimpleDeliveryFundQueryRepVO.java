package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * RESULT carries the status, the fees a delivery would freeze and, for logistics, the delivery fee
 * DVF, whose raw text is sent back with the apply request.
 */
public class SimpleDeliveryFundQueryRepVO extends RepVO {
    private SimpleDeliveryFundApplyResult RESULT;

    public SimpleDeliveryFundApplyResult getResult() {
        return RESULT;
    }

    public class SimpleDeliveryFundApplyResult {
        private String RETCODE;
        private String MESSAGE;
        private String FDF;   //冻结的出库货款
        private String FIF;   //冻结的保险费
        private String FSF;   //冻结的仓储费
        private String FTF;   //冻结的交易手续费
        private String DVF;   //物流费

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public double getFrozenDeliveryFee() {
            return StrConvertTool.strToDouble(FDF);
        }

        public double getFrozenInsuranceFee() {
            return StrConvertTool.strToDouble(FIF);
        }

        public double getFrozenStorageFee() {
            return StrConvertTool.strToDouble(FSF);
        }

        public double getFrozenTrustFee() {
            return StrConvertTool.strToDouble(FTF);
        }

        public double getDeliverFee() {
            return StrConvertTool.strToDouble(DVF);
        }

        public String getDeliverFeeString() {
            return DVF;
        }
    }
}
