/*
 * Request object for the fundspool_info_query protocol, carrying just the user id and session id.
 * getRepVO returns a new FundsPoolInfoQueryRepVO to receive the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;

/**
 * 查询账户金额请求
 */

public class FundsPoolInfoQueryReqVO extends ReqVO {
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
        protocolName = "fundspool_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FundsPoolInfoQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    @Override
    public String toString() {
        // Lists U and SI as name='value'; an unset field prints as null.
        return "FundsPoolInfoQueryReqVO{" +
                "U='" + U + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
