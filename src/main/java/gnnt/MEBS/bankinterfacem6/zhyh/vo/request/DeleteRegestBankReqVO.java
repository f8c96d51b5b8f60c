/*
 * Request object for the delete_regest_bank protocol, carrying the user, bank id, fund and bank
 * passwords and session. Both password setters store EncryptUtil.encode output rather than the raw
 * value. getRepVO returns an InfoListMessagRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;

/**
 * 注销绑定银行卡
 */

public class DeleteRegestBankReqVO extends ReqVO {
    /**
     * 用户名
     */
    private String U;
    /**
     * 银行标识
     */
    private String BI;
    /**
     * 资金密码
     */
    private String FP;
    /**
     * 银行密码
     */
    private String BP;
    /**
     * SessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delete_regest_bank";
    }

    @Override
    public RepVO getRepVO() {
        return new InfoListMessagRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setBankId(String bankId) {
        BI = bankId;
    }

    public void setFundPwd(String fundPwd) {
        FP = EncryptUtil.encode(fundPwd);
    }

    public void setBankPwd(String bankPwd) {
        BP = EncryptUtil.encode(bankPwd);
    }

    /**
     * Each setter keeps the last value passed; nothing here requires any field to be set before
     * the request is used.
     */
    public void setSI(String SI) {
        this.SI = SI;
    }
}
