/*
 * Wraps the account info query reply: one RESULT object holds the return code and message together
 * with the user type, credential type, credential number and bank account. The getters convert on
 * the way out: the return code becomes a long, the user type a label, and the credential number
 * passes through EncryptUtil.decode.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class AccountInfoQueryRepVO extends RepVO {
    private AccountInfoQueryResult RESULT;

    public AccountInfoQueryResult getResult() {
        return RESULT;
    }

    public class AccountInfoQueryResult {
        private String RETCODE;
        private String MESSAGE;
        private String UT;            //用户类型
        private String CT;        //证件类型
        private String IDC;            //证件号码
        private String CN;        //银行帐号

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getUserTypeId() {     //1企业2个人
            return UT;
        }

        /**
         * Maps "1" to 企业 and "2" to 个人; any other value, null included, is returned unchanged, so
         * "3" stays "3".
         */
        public String getUserTypeNm(){
            if("1".equals(UT)){
                return "企业";
            }else if("2".equals(UT)){
                return "个人";
            }else{
                return UT;
            }
        }

        public String getCredentialTypeId() {
            return CT;
        }

        public String getCredentialCard() {
            String num = EncryptUtil.decode(IDC);
            return num;
        }

        public String getAccount() {
            return CN;
        }
    }
}
