/*
 * Builds a withdrawal request: setters fill the user, bank, fund pool sub-account, amount, method,
 * remark and session, and getRepVO returns a new InfoListMessagRepVO for the reply. The fund
 * password and the bank password are the only values changed on the way in; each is passed through
 * EncryptUtil.encode.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;

public class OutFundsReqVO extends ReqVO {
    //用户代码
    private String U;
    //银行Id
    private String BI;
    //资金池分户ID
    private String FPI;
    //出金金额
    private String B;
    //出金方式
    private String BT;
    //出金备注
    private String OM;
    //资金密码（加密）
    private String FP;
    //银行密码（加密）
    private String BP;
    //SessionId
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "out_funds";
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

    public void setFPI(String FPI) {
        this.FPI = FPI;
    }

    /**
     * B holds the amount as the caller's string, with no number check here.
     */
    public void setB(String b) {
        B = b;
    }

    public void setBT(String BT) {
        this.BT = BT;
    }

    public void setOM(String OM) {
        this.OM = OM;
    }

    /**
     * Encoding happens at set time, so FP holds only the encoded form and this object never keeps
     * the plain password.
     */
    public void setFundPwd(String password) {
        FP = EncryptUtil.encode(password);
    }

    public void setBankPwd(String password) {
        BP = EncryptUtil.encode(password);
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    /**
     * Prints every field, with FP and BP in their stored, encoded form.
     */
    @Override
    public String toString() {
        return "OutFundsReqVO{" +
                "U='" + U + '\'' +
                ", BI='" + BI + '\'' +
                ", FPI='" + FPI + '\'' +
                ", B='" + B + '\'' +
                ", BT='" + BT + '\'' +
                ", IM='" + OM + '\'' +
                ", FP='" + FP + '\'' +
                ", BP='" + BP + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
