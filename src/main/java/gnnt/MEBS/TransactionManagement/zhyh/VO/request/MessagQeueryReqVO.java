/*
 * Request named message_query that pairs with a new MessageQueryRepVO on every call. It carries
 * the user id U and session SI, both null until setUserId and setSessionId run.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.MessageQueryRepVO;

/**
 * 查询新的交易和系统消息请求vo
 */
public class MessagQeueryReqVO extends ReqVO {
    private String U;//用户编号
    private String SI;//登录后返回的sessionID

    @Override
    public void setProtocolName() {
        this.protocolName = "message_query";
    }

    @Override
    public RepVO getRepVO() {
        return new MessageQueryRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }
}
