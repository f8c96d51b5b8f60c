/*
 * Reply that carries only a result code and message. getRetcode converts the stored text to long
 * through StrConvertTool on every call.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 归属查询应答
 */
public class BelongerQueryRepVO extends RepVO {
    private BelongerQueryResult RESULT;

    public BelongerQueryResult getResult() {
        return RESULT;
    }

    /**
     * A non-static inner class, so each result instance is tied to its enclosing reply.
     */
    public class BelongerQueryResult {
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
