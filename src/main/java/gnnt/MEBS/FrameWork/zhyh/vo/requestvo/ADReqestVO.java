/*
 * Asks for the adverts of one market and one kind. The two setters turn their numbers into the
 * decimal strings the fields hold, and the reply is read into an ADResponseVO.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ADResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 广告查询
 */
public class ADReqestVO extends ReqVO {
    private String MARKETID;
    /** 1：欢迎页 */
    private String TYPE;

    public void setMarketId(int marketId) {
        MARKETID = String.valueOf(marketId);
    }

    public void setType(short type) {
        // For example, type 1 is stored as "1".
        TYPE = String.valueOf(type);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "ad_query";
    }

    @Override
    public RepVO getRepVO() {
        return new ADResponseVO();
    }
}
