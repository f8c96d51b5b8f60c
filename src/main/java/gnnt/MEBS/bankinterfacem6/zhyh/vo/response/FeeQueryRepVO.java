/*
 * Holds the fee query reply: RESULT carries RETCODE, MESSAGE and FEE as the server's text.
 * getRetcode parses the code through StrConvertTool.strToLong, and getFEE hands the fee back
 * unparsed for the caller to convert.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 手续费查询应答
 */
public class FeeQueryRepVO extends RepVO {
    private FeeQueryResult RESULT;

    public FeeQueryResult getResult() {
        return RESULT;
    }

    public class FeeQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String FEE;    //手续费

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getFEE() {
            return FEE;
        }
    }
}
