/*
 * Request object for the regest_bank protocol, gathering the user and bank ids, card number,
 * holder identity, contact details, branch, both passwords, session, mobile number and a code in
 * VC with its id in VCID. Several setters pass their input through EncryptUtil.encode before
 * storing it, so those fields hold the encoded form. getRepVO returns an InfoListMessagRepVO for
 * the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;

/**
 * 绑定银行卡
 */
public class ExectRegestBankReqVO extends ReqVO {

    /**
     * 用户名
     */
    private String U;

    /**
     * 银行标识
     */
    private String BI;

    /**
     * 银行卡号
     */
    private String BN;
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
     * 账户名称
     */
    private String CN;
    /**
     * 电话
     */
    private String P;
    /**
     * 邮箱
     */
    private String MB;
    /**
     * 二级银行
     */
    private String SBI;
    /**
     * 二级银行名称
     */
    private String SBN;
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
     * 手机号
     */
    private String CP;

    /**
     * 验证码ID
     */
    private String VCID;

    /**
     * 验证码
     */
    private String VC;

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setBankId(String bankId) {
        this.BI = bankId;
    }

    public void setBankCard(String bankCard) {
        // Encoded like IDC, CN, P, FP, BP and CP; the mail, branch, type and code fields are
        // stored as given.
        this.BN = EncryptUtil.encode(bankCard);
    }

    public void setUserType(String userType) {
        this.UT = userType;
    }

    public void setCredentType(String credentType) {
        this.CT = credentType;
    }

    public void setIDC(String idc) {
        this.IDC = EncryptUtil.encode(idc);
    }

    /**
     * Here the account name in CN is encoded, unlike setAccount in ChangeUserinfoReqVO.
     */
    public void setAccount(String account) {
        this.CN = EncryptUtil.encode(account);
    }

    /**
     * P and CP each take a phone value through separate setters, setTelePhone and setMobilePhone,
     * and both are encoded.
     */
    public void setTelePhone(String telePhone) {
        this.P = EncryptUtil.encode(telePhone);
    }

    public void setMail(String mail) {
        this.MB = mail;
    }

    /**
     * SBI and SBN are set independently; nothing keeps the id and the name in step.
     */
    public void setBranchId(String branchId) {
        this.SBI = branchId;
    }

    public void setBranchNm(String branchNm) {
        this.SBN = branchNm;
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

    public void setMobilePhone(String phoneNum) {
        this.CP = EncryptUtil.encode(phoneNum);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "regest_bank";
    }

    @Override
    public RepVO getRepVO() {
        return new InfoListMessagRepVO();
    }

    /**
     * VCID and VC are stored as given, alongside the encoded fields.
     */
    public void setVCID(String VCID) {
        this.VCID = VCID;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }
}
