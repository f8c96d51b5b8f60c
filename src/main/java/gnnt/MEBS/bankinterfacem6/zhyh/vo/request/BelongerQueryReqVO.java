/*
 * Request object for the belonger_query protocol, carrying the user in U and the session in SI,
 * set through setU and setSI. getRepVO returns a new BelongerQueryRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BelongerQueryRepVO;

/**
 * 受益人查询
 */

public class BelongerQueryReqVO extends ReqVO {

    /**
     * 用户名称
     */
    private String U;

    /**
     * SessionId
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "belonger_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BelongerQueryRepVO();
    }

    public void setU(String u) {
        U = u;
    }

    public void setSI(String SI) {
        this.SI = SI;
    }
}
