/*
 * Asks for one market's custom data. The request sends the market number, the check string, the
 * version of the market record the client holds, the device type and the HTTP type. The numeric
 * setters store decimal strings, and the reply is read into a CustomMarketResponseVO.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.CustomMarketResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 定制市场基本信息查询
 */
public class CustomMarketRequestVO extends ReqVO {
    private String MARKETID;
    /** 校验串：市场号+yyyyMMdd */
    private String JYMM;
    private String MARKETUPDATETIME;
    private String DEVICETYPE;
    private String HTTPTYPE;

    public void setMarketID(int marketID) {
        MARKETID = String.valueOf(marketID);
    }

    public void setJYMM(String jymm) {
        JYMM = jymm;
    }

    public void setMarketUpdateTime(long marketUpdateTime) {
        // For example, -1 is sent as "-1", keeping its minus sign.
        MARKETUPDATETIME = String.valueOf(marketUpdateTime);
    }

    public void setDeviceType(String deviceType) {
        DEVICETYPE = deviceType;
    }

    public void setHttpType(int httpType) {
        HTTPTYPE = String.valueOf(httpType);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "custom_market_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CustomMarketResponseVO();
    }
}
