/*
 * Request that names a bank id as the user's primary bank and also carries the user id and session
 * id. Each getRepVO call returns a new OnlyMessagRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

public class SetPrimaryBankIdReqVO extends ReqVO {
    //用户代码
    private String U;
    //银行id
    private String BI;
    //SessionId
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "set_primary_bankid";
    }

    @Override
    public RepVO getRepVO() {
        return new OnlyMessagRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setBankId(String bankId) {
        BI = bankId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }
}
