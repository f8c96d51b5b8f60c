/*
 * Holds one server reply: RESULT keeps the return code and message as received text, and the page
 * reads them through the getters below.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryRevokeRepVO extends RepVO {
    private DeliveryRevokeResult RESULT;

    public DeliveryRevokeResult getResult() {
        return RESULT;
    }

    public class DeliveryRevokeResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * The text is parsed with strToLong on each call; codes in Config.LOGIN_TIMEOUTS mean the
         * session has expired.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
