/*
 * Holds the login reply: getRetcode parses RETCODE into a long, and getTraderId and getTraderName
 * return TI and TN as stored text.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 登录应答，成功时返回码即会话号
 */
public class UserLoginRepVO extends RepVO {
    private UserLoginResult RESULT;

    public UserLoginResult getResult() {
        return RESULT;
    }

    public class UserLoginResult {
        private String RETCODE;
        private String MESSAGE;
        private String TI;
        private String TN;

        /**
         * strToLong reads "-5" as -5 and "12.7" as 12, so any fraction is dropped.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /** 交易员代码 */
        public String getTraderId() {
            return TI;
        }

        /** 交易员名称 */
        public String getTraderName() {
            return TN;
        }
    }
}
