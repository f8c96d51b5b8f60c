/*
 * Paged request for the recommended-firm list: the setters fill user number, session ID, page
 * number and page size, the protocol name is fixed to my_recommend_query, and getRepVO supplies a
 * new RecommendfirmQueryRepVO.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;

/**
 * 推荐厂商请求vo
 */
public class RecommendfirmQueryReqVO extends ReqVO {

    private String U;//用户编号
    private String SI;//登录后返回的sessionID
    private String PN;//当前页号
    private String PS;//每页记录数

    @Override
    public void setProtocolName() {
        this.protocolName = "my_recommend_query";
    }

    @Override
    public RepVO getRepVO() {
        return new RecommendfirmQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * Page values are stored as the strings given; nothing here checks that they are numeric or
     * positive.
     */
    public void setPageNO(String pageNO) {
        this.PN = pageNO;
    }

    public void setPageCount(String pageCount) {
        this.PS = pageCount;
    }
}
