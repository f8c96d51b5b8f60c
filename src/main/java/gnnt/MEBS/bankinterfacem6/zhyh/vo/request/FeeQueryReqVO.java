/*
 * Request object for the fee_query protocol, sending the user, bank id, a type code in OIT, an
 * amount string in OIM and the session. getRepVO returns a new FeeQueryRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FeeQueryRepVO;

/**
 * 存取资金手续信息
 */

public class FeeQueryReqVO extends ReqVO {
    /**
     * 用户名
     */
    private String U;

    /**
     * 银行标识
     */
    private String BI;

    /**
     * 出入金类型
     */
    private String OIT;
    /**
     * 出入金金额
     */
    private String OIM;

    /**
     * SessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "fee_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FeeQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setBankId(String bankid) {
        BI = bankid;
    }

    public void setOIT(String type) {
        OIT = type;
    }

    /**
     * The amount is kept as a string exactly as passed; no numeric parsing or range check happens
     * here.
     */
    public void setOIM(String OIM) {
        this.OIM = OIM;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    @Override
    public String toString() {
        // Prints every field as name='value'; unset fields show as null.
        return "FeeQueryReqVO{" +
                "U='" + U + '\'' +
                ", BI='" + BI + '\'' +
                ", OIT='" + OIT + '\'' +
                ", OIM='" + OIM + '\'' +
                ", SI='" + SI + '\'' +
                '}';
    }
}
