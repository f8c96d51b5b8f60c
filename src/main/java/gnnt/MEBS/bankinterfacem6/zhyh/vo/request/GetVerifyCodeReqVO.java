/*
 * Request object for the get_verifycode protocol, holding the user, bank id, the B, BT and IM
 * codes and the session. getRepVO returns a new GetVerifyCodeRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.GetVerifyCodeRepVO;

/**
 * 获取短信验证码和图片验证码
 */

public class GetVerifyCodeReqVO extends ReqVO {

    /**
     * 用户
     */
    private String U;

    /**
     * 银行标识
     */
    private String BI;

    /**
     * Email或短信猫
     */
    private String B;

    /**
     * 短信类型
     */
    private String BT;

    /**
     * 是否要返回验证码图片
     */
    private String IM;

    /**
     * SessionId
     */
    private String SI;

    public void setU(String u) {
        U = u;
    }

    public void setBI(String BI) {
        this.BI = BI;
    }

    public void setB(String b) {
        B = b;
    }

    public void setBT(String BT) {
        this.BT = BT;
    }

    /**
     * IM is a string flag, not a boolean, so the caller chooses the exact value placed in it.
     */
    public void setIM(String IM) {
        this.IM = IM;
    }

    /**
     * Every field here is stored as given; none passes through EncryptUtil.
     */
    public void setSI(String SI) {
        this.SI = SI;
    }

    @Override
    protected void setProtocolName() {
        this.protocolName = "get_verifycode";
    }

    @Override
    public RepVO getRepVO() {
        return new GetVerifyCodeRepVO();
    }
}
