/*
 * Holds a reply that has only RESULT: getRetcode parses RETCODE through StrConvertTool.strToLong,
 * so "-1" gives -1 and missing text gives 0, and getRetMessage returns MESSAGE as stored.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 只有返回码和信息的应答
 */
public class OnlyMessagRepVO extends RepVO {
    private OnlyMessagResult RESULT;

    public OnlyMessagResult getResult() {
        return RESULT;
    }

    public class OnlyMessagResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
