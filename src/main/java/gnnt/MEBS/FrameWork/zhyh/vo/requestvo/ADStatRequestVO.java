/*
 * Reports a click on one advert, sent with the caller's PIN code and session ID under the ad_stat
 * protocol. All three values are passed on as given, with no conversion or check.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ADResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 广告点击统计；应答只看 RESULT
 */
public class ADStatRequestVO extends ReqVO {
    private String PINSCODE;
    private String SESSIONID;
    private String ADID;

    public void setPinsCode(String pinsCode) {
        PINSCODE = pinsCode;
    }

    public void setSessionID(String sessionID) {
        SESSIONID = sessionID;
    }

    public void setAdID(String adID) {
        // The advert id is kept as a string, while ListAD.getId returns an int.
        ADID = adID;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "ad_stat";
    }

    @Override
    public RepVO getRepVO() {
        return new ADResponseVO();
    }
}
