/*
 * Reply to the authentication status query; nothing in this class assigns RESULT, so it stays null
 * unless filled from outside, and getResult returns it unchanged.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.RHVListView.util.StrConvertTool;

/**
 * 认证状态查询响应VO
 */
public class AuthStatusQueryRepVO extends RepVO {
    private AuthStatusResult RESULT;

    //查询结果集
    public class AuthStatusResult{
        private String RETCODE;//结果码
        private String ARGS;//描述信息
        private String RST;//认证状态

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return ARGS;
        }


        /**
         * Converts the raw RST text with StrConvertTool.strToInt on each call, as getRetcode does
         * for RETCODE with strToLong.
         */
        public int getStatus() {
            return StrConvertTool.strToInt(RST);
        }
    }

    /**
     * 获取查询结果集
     * @return
     */
    public AuthStatusResult getResult(){
        return this.RESULT;
    }
}
