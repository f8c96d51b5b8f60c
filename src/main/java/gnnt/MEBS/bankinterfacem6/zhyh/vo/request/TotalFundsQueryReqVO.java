/*
 * Request for the total funds query that carries only the user id and the session id. The setters
 * only assign, so a field that is never set stays null, and getRepVO returns a new
 * TotalFundsQueryRepVO on each call.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.TotalFundsQueryRepVO;

public class TotalFundsQueryReqVO extends ReqVO {
    //用户代码
    private String U;
    //SessionId
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "totalfunds_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TotalFundsQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }
}
