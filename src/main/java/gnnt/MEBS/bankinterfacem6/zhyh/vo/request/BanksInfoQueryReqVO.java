/*
 * Request object for the banks_info_query protocol, carrying only the user id in U and the session
 * id in SI. getRepVO returns a new BanksInfoQueryRepVO to hold the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

/**
 * 注册银行信息列表
 */

public class BanksInfoQueryReqVO extends ReqVO {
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
        protocolName = "banks_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BanksInfoQueryRepVO();
    }

    public void setUserId(String userId) {

        this.U = userId;
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }

    @Override
    public String toString() {
        // Lists both fields as name='value'; an unset field shows as null.
        return "BanksInfoQueryReqVO{" +
                "U='" + U + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
