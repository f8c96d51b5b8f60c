/*
 * Request object for the balance_query protocol, pairing a user, a bank id and a session with the
 * fund and bank passwords. getRepVO supplies a new BalanceQueryRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BalanceQueryRepVO;

/**
 * 余额查询请求
 */

public class BalanceQueryReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        protocolName = "balance_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BalanceQueryRepVO();
    }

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
     * sessionId
     */
    private String SI;

    public void setUserId(String userId) {
        this.U = userId;
    }

    /**
     * The setter is named after the field BI, unlike setUserId and setSessionId.
     */
    public void setBI(String BankId) {
        this.BI = BankId;
    }

    public void setFundPwd(String fundPwd) {
        // Stores the result of EncryptUtil.encode, not the raw text; the bank password setter
        // below does the same.
        this.FP = EncryptUtil.encode(fundPwd);
    }

    public void setBankPwd(String bankPwd) {
        this.BP = EncryptUtil.encode(bankPwd);
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }

    @Override
    public String toString() {
        // The password fields print in their encoded form, since that is all the object keeps.
        return "BalanceQueryReqVO{" +
                "U='" + U + '\'' +
                ", BI='" + BI + '\'' +
                ", FP='" + FP + '\'' +
                ", BP='" + BP + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
