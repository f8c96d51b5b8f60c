/*
 * Request object for the fundspool_fundinfo_query protocol, holding the user, the IQA and FPID
 * values, the fund password and the session. getRepVO returns a new FundsPoolFundinfoQueryRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolFundinfoQueryRepVO;

/**
 * 账户资金查询请求
 */

public class FundsPoolFundinfoQueryReqVO extends ReqVO {
    /**
     * 用户名称
     */
    private String U;
    private String IQA;
    private String FPID;
    private String FP;
    /**
     * sessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "fundspool_fundinfo_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FundsPoolFundinfoQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    /**
     * Takes any string, including null; the class does not check it.
     */
    public void setIQA(String IQA) {
        this.IQA = IQA;
    }


    public void setFPID(String FPID) {
        this.FPID = FPID;
    }

    public void setFundPwd(String fundPwd) {
        // Only the fund password is encoded before it is stored; IQA and FPID keep the values
        // passed in.
        this.FP = EncryptUtil.encode(fundPwd);
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    @Override
    public String toString() {
        // FP appears here in its encoded form, since the raw password is never stored.
        return "FundsPoolFundinfoQueryReqVO{" +
                "U='" + U + '\'' +
                ", IQA='" + IQA + '\'' +
                ", FPID='" + FPID + '\'' +
                ", FP='" + FP + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
