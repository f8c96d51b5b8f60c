/*
 * Request object for the change_funds_password protocol, carrying the user id, the old and new
 * passwords and the session id. Both password setters pass their input through EncryptUtil.encode,
 * so the fields hold the encoded form. The reply is read into a generic OnlyMessagRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 资金密码修改
 */

public class ChangeFundsPasswordReqVO extends ReqVO {


    /**
     * 用户名
     */
    private String U;

    /**
     * 旧密码
     */
    private String OP;

    /**
     * 新密码
     */
    private String NP;

    /**
     * sessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "change_funds_password";
    }

    @Override
    public RepVO getRepVO() {
        // Shares the message-only response type with other update requests such as funds_transfer.
        return new OnlyMessagRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setOldPwd(String oldPwd) {
        this.OP = EncryptUtil.encode(oldPwd);
    }

    public void setNewPwd(String newPwd) {
        this.NP = EncryptUtil.encode(newPwd);

    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }
}
