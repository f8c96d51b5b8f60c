/*
 * Sends the logged-on user's PIN code and session ID unchanged under the hq_server_query protocol.
 * The reply is read into a QuotationServerInfoResponseVO, which keeps only the return code and
 * message.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 行情唯一标示查询；应答为行情服务器列表
 */
public class QuotationServerInfoRequestVO extends ReqVO {
    private String PINSCODE;
    private String SESSIONID;

    public void setPinsCode(String pinsCode) {
        PINSCODE = pinsCode;
    }

    public void setSessionID(String sessionID) {
        SESSIONID = sessionID;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "hq_server_query";
    }

    @Override
    public RepVO getRepVO() {
        return new QuotationServerInfoResponseVO();
    }
}
