/*
 * Request named check_user that carries the user id, session id and login check module id, all
 * fixed in the constructor. getRepVO pairs it with a new OnlyMessagRepVO from the bank interface
 * package on every call.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 校验用户会话是否仍有效请求vo
 */
public class CheckUserReqVO extends ReqVO {
    private String U;//用户编号
    private String SI;//登录后返回的sessionID
    private String MI;//登录校验模块id

    public CheckUserReqVO(String userId, String sessionId, String moduleId) {
        U = userId;
        SI = sessionId;
        MI = moduleId;
    }

    @Override
    public void setProtocolName() {
        this.protocolName = "check_user";
    }

    @Override
    public RepVO getRepVO() {
        return new OnlyMessagRepVO();
    }
}
