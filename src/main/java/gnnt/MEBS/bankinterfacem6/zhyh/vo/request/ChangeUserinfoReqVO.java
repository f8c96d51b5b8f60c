/*
 * Request object for the change_userinfo protocol, carrying the user, user type, credential type
 * and number, account name and session. getRepVO returns an OnlyMessagRepVO, so the reply is read
 * as a plain message.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 修改客户信息
 */

public class ChangeUserinfoReqVO extends ReqVO {
    /**
     * 用户名
     */
    private String U;

    /**
     * 用户类型
     */
    private String UT;

    /**
     * 证件类型
     */
    private String CT;

    /**
     * 证件卡号
     */
    private String IDC;

    /**
     * 账号名称
     */
    private String CN;

    /**
     * session
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "change_userinfo";
    }

    @Override
    public RepVO getRepVO() {
        return new OnlyMessagRepVO();
    }

    public void setUserId(String userId) {

        this.U = userId;
    }

    public void setUserType(String userType) {
        this.UT = userType;
    }

    /**
     * Stores any value, including null, without validation.
     */
    public void setCredentType(String credentType) {
        this.CT = credentType;

    }

    public void setCredentCard(String credentCard) {
        // Only the credential number is encoded; user type, credential type and account name are
        // stored as given.
        this.IDC = EncryptUtil.encode(credentCard);
    }

    public void setAccount(String account) {
        // Stores the account name into CN unchanged, unlike the encoded CN in
        // ExectRegestBankReqVO.
        this.CN = account;
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }
}
