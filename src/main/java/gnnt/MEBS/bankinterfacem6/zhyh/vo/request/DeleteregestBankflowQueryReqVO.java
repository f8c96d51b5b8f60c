/*
 * Request object for the deleteregest_bankflow_query protocol, holding the user, the session and a
 * start and end date in SD and ED. getRepVO returns a new DeleteregestBankflowQueryRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.DeleteregestBankflowQueryRepVO;

/**
 * 注销银行流水查询
 */

public class DeleteregestBankflowQueryReqVO extends ReqVO {

    /**
     * 用户名
     */
    private String U;

    /**
     * 开始日期
     */
    private String SD;

    /**
     * 结束日期
     */
    private String ED;

    /**
     * SessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "deleteregest_bankflow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeleteregestBankflowQueryRepVO();
    }

    public void setUserId(String userId) {
        U = userId;
    }

    public void setSessionId(String sessionId) {
        SI = sessionId;
    }

    /**
     * Dates are kept as strings exactly as passed, with no format check and no check that the
     * start comes before the end.
     */
    public void setStartDate(String date) {
        SD = date;
    }

    public void setEndDate(String date) {
        ED = date;
    }
}
