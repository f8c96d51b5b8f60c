/*
 * Holds the reply to a deposit verification-code request, in the same shape as the signing one:
 * getRetcode parses RETCODE through StrConvertTool, while MESSAGE and VERIFYCODEID come back as
 * stored text.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 入金验证码应答
 */
public class GetVerifyCodeRepVO extends RepVO {
    private GetVerifyCodeResult RESULT;

    public GetVerifyCodeResult getResult() {
        return RESULT;
    }

    public class GetVerifyCodeResult {
        private String RETCODE;
        private String MESSAGE;
        private String VERIFYCODEID;    //验证码序号

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getVERIFYCODEID() {
            return VERIFYCODEID;
        }
    }
}
