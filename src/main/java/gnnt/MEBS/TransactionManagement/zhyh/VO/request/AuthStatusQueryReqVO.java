/*
 * Request for a user's authentication status: setUserID and setSessionID fill the user number and
 * session ID, the protocol name is fixed to authstatus_query, and getRepVO supplies a new
 * AuthStatusQueryRepVO for the reply.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.AuthStatusQueryRepVO;

/**
 * 获取用户认证状态请求vo
 */
public class AuthStatusQueryReqVO extends ReqVO{
    private String U;//用户编号
    private String SI;//登录后返回的sessionID

    @Override
    public void setProtocolName() {
        this.protocolName = "authstatus_query";
    }

    @Override
    public RepVO getRepVO() {
        return new AuthStatusQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
