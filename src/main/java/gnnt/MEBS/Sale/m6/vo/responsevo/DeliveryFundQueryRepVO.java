/*
 * Holds a status and four frozen amounts in one result object, with no record list. Each amount
 * getter parses its stored string to double on every call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * RESULT carries the status and the fees a delivery of the asked quantity would freeze.
 */
public class DeliveryFundQueryRepVO extends RepVO {
    private DeliveryFundApplyResult RESULT;

    public DeliveryFundApplyResult getResult() {
        return RESULT;
    }

    public class DeliveryFundApplyResult {
        private String RETCODE;
        private String MESSAGE;
        private String FDF;   //冻结的出库货款
        private String FIF;   //冻结的保险费
        private String FSF;   //冻结的仓储费
        private String FTF;   //冻结的交易手续费

        /**
         * The return code is parsed as long on each call.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * The four fee getters are independent and no total is computed here, so a caller that
         * needs the sum adds them itself.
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

        public double getFrozenTrustFee() {
            return StrConvertTool.strToDouble(FTF);
        }
    }
}
