/*
 * Request object for the m_fundsflow_query protocol, holding the user, the session, two date
 * strings in SF and ISD, and the FPI, FID and RC values. getRepVO returns a new
 * FundsFlowQueryRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsFlowQueryRepVO;

/**
 * 交易主控流水信息查询（会员查询）
 */

public class FundsFlowQueryReqVO extends ReqVO {
    /**
     * 用户名
     */
    private String U;
    /**
     * SessionId
     */
    private String SI;
    /**
     * 开始日期
     */
    private String SF;
    /**
     * 截止日期
     */
    private String ISD;
    private String FPI;
    /**
     * 流水号
     */
    private String FID;
    private String RC;

    @Override
    protected void setProtocolName() {
        protocolName = "m_fundsflow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FundsFlowQueryRepVO();
    }

    public void setUserId(String userId) {

        this.U = userId;
    }

    public void setSI(String sessionId) {
        this.SI = sessionId;
    }

    /**
     * setSF receives the start date and setISD the end date, as their parameter names show.
     */
    public void setSF(String startDate) {
        this.SF = startDate;

    }


    public void setISD(String endDate) {
        this.ISD = endDate;
    }

    public void setFPI(String pi) {
        this.FPI = pi;
    }

    /**
     * FPI, FID and RC are passed through unchanged; none of them is encoded.
     */
    public void setFID(String fid) {
        this.FID = fid;
    }

    public void setRC(String rc) {
        this.RC = rc;
    }
}
