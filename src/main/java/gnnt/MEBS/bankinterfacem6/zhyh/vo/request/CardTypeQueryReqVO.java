/*
 * Request object for the card_type_query protocol, holding only the user in U and the session in
 * SI, set through setU and setSI. getRepVO returns a new CardTypeQueryRepVO for the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;

/**
 * 证件类型查询
 */

public class CardTypeQueryReqVO extends ReqVO {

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
        protocolName = "card_type_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CardTypeQueryRepVO();
    }

    public void setU(String u) {
        U = u;
    }

    public void setSI(String SI) {
        this.SI = SI;
    }
}
