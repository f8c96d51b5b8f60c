/*
 * Reply to a bank balance query, wrapped in a RESULT object. The code is kept as text and
 * converted to long on every getRetcode call, while the balance BKB stays a string.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 银行余额查询应答
 */
public class BalanceQueryRepVO extends RepVO {
    private BalanceQueryResult RESULT;

    public BalanceQueryResult getResult() {
        return RESULT;
    }

    /**
     * A non-static inner class, so each result instance is tied to an enclosing reply.
     */
    public class BalanceQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String BKB;    //银行余额

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getBKB() {
            return BKB;
        }
    }
}
