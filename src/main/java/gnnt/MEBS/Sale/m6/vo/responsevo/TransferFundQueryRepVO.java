/*
 * Holds the fee quote for a transfer in one RESULT object that has no setter in this class. Each
 * of the four fees is stored as the received string and parsed to a double by StrConvertTool every
 * time its getter runs. Nothing is cached, and totals built from these getters are floating-point
 * sums that may need rounding before display.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * RESULT carries the status and the fees of transferring the asked quantity.
 */
public class TransferFundQueryRepVO extends RepVO {
    private TransferFundQueryResult RESULT;

    public TransferFundQueryResult getResult() {
        return RESULT;
    }

    public class TransferFundQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String TRF;   //转让费
        private String IF;    //保险费
        private String SF;    //仓储费
        private String TF;    //交易手续费

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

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
    }
}
