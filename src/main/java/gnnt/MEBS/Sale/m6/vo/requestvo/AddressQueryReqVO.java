/*
 * Builds a delivery_address_query request that carries user, session and a query flag. It names
 * AddressQueryRepVO as the object that takes the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.AddressQueryRepVO;

/**
 * 地址查询和默认地址
 */
public class AddressQueryReqVO extends ReqVO {
    private String U;
    /**
     * Starts at "2", the same value setQueryDefault(false) writes, so not calling the setter is
     * the same as passing false.
     */
    private String QF = "2";
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_address_query";
    }

    @Override
    public RepVO getRepVO() {
        return new AddressQueryRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionId) {
        this.SI = sessionId;
    }

    public void setQueryDefault(boolean queryDefault){
        this.QF = queryDefault ? "1" : "2";
    }

}
