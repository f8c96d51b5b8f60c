/*
 * Declares the commodity_query_initial request, which has no parameters of its own, and names
 * CommodityLevelRepVO to receive the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityLevelRepVO;

/**
 * 品种层级菜单
 */
public class CommodityLevelReqVO extends ReqVO {
    @Override
    protected void setProtocolName() {
        this.protocolName = "commodity_query_initial";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityLevelRepVO();
    }
}
