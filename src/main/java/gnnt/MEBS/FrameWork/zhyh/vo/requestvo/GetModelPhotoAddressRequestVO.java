/*
 * Asks for the home module icons, sending only the version the client already holds as a decimal
 * string. The reply is read into a GetModelPhotoAddressResponseVO.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.GetModelPhotoAddressResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 首页模块图标查询
 */
public class GetModelPhotoAddressRequestVO extends ReqVO {
    /** 客户端已有数据的版本 */
    private String UPTIME;

    public void setUptime(long uptime) {
        UPTIME = String.valueOf(uptime);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "model_photo_query";
    }

    @Override
    public RepVO getRepVO() {
        return new GetModelPhotoAddressResponseVO();
    }
}
