/*
 * Holds the filter values for a query of in and out fund flows, filled through setters and passed
 * on as a ReqVO. setProtocolName supplies the protocol name, and getRepVO returns a fresh
 * InoutFundsflowQueryRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InoutFundsflowQueryRepVO;

public class InoutFundsflowQueryReqVO extends ReqVO {
    //市场会员号
    private String U;
    //开始日期
    private String SD;
    //结束日期
    private String ED;
    //收支类型
    private String IOTY;
    //SessionId
    private String SI;
    //转帐银行
    private String TBI;
    //状态
    private String ST;
    //申请编号
    private String IID;
    //资金池分户id
    private String RC;

    @Override
    protected void setProtocolName() {
        protocolName = "m_inout_fundsflow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new InoutFundsflowQueryRepVO();
    }

    /**
     * Each setter in this class only assigns its field, so a filter that is never set stays null.
     */
    public void setUserId(String userId){
        U = userId;
    }

    public void setStartDate(String startDate) {
        SD = startDate;
    }

    public void setEndDate(String endDate) {
        ED = endDate;
    }

    public void setIOTY(String ioty) {
        IOTY = ioty;
    }

    public void setSI(String SI) {
        this.SI = SI;
    }

    public void setTBI(String TBI) {
        this.TBI = TBI;
    }

    public void setST(String ST) {
        this.ST = ST;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public void setRC(String RC) {
        this.RC = RC;
    }
}
