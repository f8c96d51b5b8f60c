/*
 * Request object for the funds_transfer protocol, carrying the user, a source account in FFI, a
 * target account in TFI, an amount in TM, the fund password and the session. The reply is read
 * into a generic OnlyMessagRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 转账请求
 */

public class FundsTransferReqVO extends ReqVO {

    /**
     * 用户名
     */
    private String U;

    /**
     * 来源签约银行账号
     */
    private String FFI;

    /**
     * 目标签约银行账号
     */
    private String TFI;

    /**
     * 转账金额
     */
    private String TM;

    /**
     * 资金密码
     */
    private String FP;

    /**
     * sessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "funds_transfer";
    }

    @Override
    public RepVO getRepVO() {
        return new OnlyMessagRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }


    public void setFFI(String FFI) {
        this.FFI = FFI;
    }

    public void setTFI(String TFI) {
        this.TFI = TFI;
    }

    public void setTM(String TM) {
        // The amount is a string taken as passed, with no parsing or sign check here.
        this.TM = TM;
    }

    public void setFundPwd(String fundPwd) {
        // Only the fund password is encoded; the account and amount fields are stored as given.
        this.FP = EncryptUtil.encode(fundPwd);
    }


    public void setSI(String SI) {
        this.SI = SI;
    }
}
