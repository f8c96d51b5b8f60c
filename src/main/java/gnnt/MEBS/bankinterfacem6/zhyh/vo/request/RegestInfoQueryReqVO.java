/*
 * Request for the registration info query that carries only the user id and the session id.
 * getRepVO returns a fresh RegestInfoQueryRepVO, and toString prints both fields.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;

public class RegestInfoQueryReqVO extends ReqVO {
    //用户代码
    private String U;
    //SessionId
    private String SI;

    /**
     * protocolName is inherited from ReqVO, and this override only assigns it.
     */
    @Override
    protected void setProtocolName() {
        protocolName = "regest_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new RegestInfoQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    @Override
    public String toString() {
        return "RegestInfoQueryReqVO{" +
                "U='" + U + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
