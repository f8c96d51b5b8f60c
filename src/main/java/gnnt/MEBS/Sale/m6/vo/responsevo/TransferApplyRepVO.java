/*
 * A RepVO reply whose nested RESULT holds a return code and a message, both kept as text and read
 * through getResult.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class TransferApplyRepVO extends RepVO {
    private TransferApplyResult RESULT;

    public TransferApplyResult getResult() {
        return RESULT;
    }

    public class TransferApplyResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * RETCODE stays a String field and is turned into a long by StrConvertTool.strToLong each
         * time this is called.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
