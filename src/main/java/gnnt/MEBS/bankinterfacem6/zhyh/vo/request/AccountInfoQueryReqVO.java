/*
 * Request object for the account_info_query protocol. It carries the user id in U and the session
 * id in SI, and getRepVO hands back a fresh AccountInfoQueryRepVO to receive the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.AccountInfoQueryRepVO;

/**
 * 账户信息查询请求
 */

public class AccountInfoQueryReqVO extends ReqVO {
    /**
     * 用户名
     */
    private String U;

    /**
     * session
     */
    private String SI;


    @Override
    protected void setProtocolName() {
        protocolName = "account_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new AccountInfoQueryRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }

    @Override
    public String toString() {
        // Lists both fields as name='value'; a field that was never set prints as null.
        return "AccountInfoQueryReqVO{" +
                "U='" + U + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
