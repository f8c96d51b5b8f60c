/*
 * Holds one server reply: RESULT stores the return code and message as received text, and the page
 * reads only these two values.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetLabelledRepVO extends RepVO {
    private GetLabelledResult RESULT;

    public GetLabelledResult getResult() {
        return RESULT;
    }

    public class GetLabelledResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * Turned into a long with strToLong on every call; any code in Config.LOGIN_TIMEOUTS means
         * an expired session.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
