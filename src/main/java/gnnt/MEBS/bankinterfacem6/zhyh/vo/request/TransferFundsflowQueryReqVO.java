/*
 * Request for the transfer fund flow query, filtered by user, date range, fund pool sub-account
 * and transfer direction, plus the session id. The setters only assign, and getRepVO returns a new
 * TransferFundsflowQueryRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.TransferFundsflowQueryRepVO;

public class TransferFundsflowQueryReqVO extends ReqVO {
    //用户代码
    private String U;
    //开始日期
    private String SD;
    //结束日期
    private String ED;
    //SessionId
    private String SI;
    //资金池分户Id
    private String RC;
    //转账方向
    private String ION;

    @Override
    protected void setProtocolName() {
        protocolName = "m_transfer_fundsflow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TransferFundsflowQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    /**
     * Dates are kept as the caller's strings; no format check, and no check that the start comes
     * before the end, is made here.
     */
    public void setStartDate(String startDate) {
        SD = startDate;
    }

    public void setEndDate(String endDate) {
        ED = endDate;
    }


    public void setSI(String SI) {
        this.SI = SI;
    }

    public void setRC(String RC) {
        this.RC = RC;
    }

    public void setION(String ION) {
        this.ION = ION;
    }
}
