/*
 * Request object for the in_funds protocol, gathering the user, bank id, an FPI value, a person in
 * B, a type in BT, the IM flag, the fund and bank passwords, the session and a code in VC with its
 * id in VCID. Both password setters store EncryptUtil.encode output, and every other setter stores
 * its input unchanged. getRepVO returns an InfoListMessagRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;

/**
 * 入金申请Req
 */

public class InFundsReqVO extends ReqVO {


    /**
     * 用户名
     */
    private String U;

    /**
     * 银行标识
     */
    private String BI;

    /**
     * 签约编号
     */
    private String FPI;

    /**
     * 产权人
     */
    private String B;

    /**
     * 银行卡类型
     */
    private String BT;
    /**
     * 是否要返回验证码图片
     */
    private String IM;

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

    /**
     * 手机验证码ID
     */
    private String VCID;


    /**
     * 验证码
     */
    private String VC;

    @Override
    protected void setProtocolName() {
        protocolName = "in_funds";
    }

    @Override
    public RepVO getRepVO() {
        return new InfoListMessagRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setBankId(String bankId) {

        this.BI = bankId;
    }

    public void setFPI(String FPI) {
        this.FPI = FPI;
    }

    /**
     * Fills B through the name setBelongPeson; callers must use that exact spelling.
     */
    public void setBelongPeson(String belogPerson) {
        this.B = belogPerson;
    }

    public void setBT(String BT) {
        this.BT = BT;

    }

    public void setIM(String IM) {
        this.IM = IM;
    }

    public void setFundPwd(String fundPwd) {
        this.FP = EncryptUtil.encode(fundPwd);
    }

    public void setBankPwd(String bankPwd) {
        this.BP = EncryptUtil.encode(bankPwd);
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }

    /**
     * VCID and VC are stored unencoded, unlike FP and BP.
     */
    public void setVCID(String VCID) {
        this.VCID = VCID;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }

    @Override
    public String toString() {
        // Prints nine of the eleven fields, leaving out VCID and VC; FP and BP appear in their
        // encoded form.
        return "InFundsReqVO{" +
                "U='" + U + '\'' +
                ", BI='" + BI + '\'' +
                ", FPI='" + FPI + '\'' +
                ", B='" + B + '\'' +
                ", BT='" + BT + '\'' +
                ", IM='" + IM + '\'' +
                ", FP='" + FP + '\'' +
                ", BP='" + BP + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
