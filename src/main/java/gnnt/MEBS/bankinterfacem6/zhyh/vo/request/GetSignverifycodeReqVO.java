/*
 * Request object for the get_signverifycode protocol, holding the user, bank id, a phone value in
 * P and the session. getRepVO returns a new GetSignverifycodeRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.GetSignverifycodeRepVO;

/**
 * 获取认证短信验证码
 */

public class GetSignverifycodeReqVO extends ReqVO {

    private String U;

    private String BI;

    private String P;

    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "get_signverifycode";
    }

    @Override
    public RepVO getRepVO() {
        return new GetSignverifycodeRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    public void setBI(String bankId) {
        this.BI = bankId;
    }

    public void setP(String phone) {
        // The phone is stored as given, unlike the encoded phone fields in ExectRegestBankReqVO.
        P = phone;
    }
}
