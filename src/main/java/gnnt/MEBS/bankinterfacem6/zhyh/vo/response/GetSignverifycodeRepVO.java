/*
 * Holds the reply to a signing verification-code request: RESULT carries the return code, which
 * getRetcode parses to a long, the message, and VERIFYCODEID, which getVERIFYCODEID hands back
 * unchanged.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 签约验证码应答
 */
public class GetSignverifycodeRepVO extends RepVO {
    private GetSignverifycodeResult RESULT;

    public GetSignverifycodeResult getResult() {
        return RESULT;
    }

    public class GetSignverifycodeResult {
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
