/*
 * Builds a delivery_address_def request that either deletes an address or makes it the default, as
 * the operation code picks. DeleteOrDefaultAddressRepVO takes the reply.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeleteOrDefaultAddressRepVO;

/**
 * 删除地址和修改地址为默认地址
 */
public class DeleteOrDefaultAddressReqVO extends ReqVO {

    public static final String OPERATE_DELETE = "1";//删除
    public static final String OPERATE_SET_DEFAULT = "2";//设置为默认
    private String U;
    private String ADI;
    private String OPR;//操作标识，1:删除；2：设置为默认地址
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_address_def";
    }

    @Override
    public RepVO getRepVO() {
        return new DeleteOrDefaultAddressRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }
    /**
     * Takes the session ID already as a String, unlike the long-based setters in most requests
     * here.
     */
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * Expects OPERATE_DELETE or OPERATE_SET_DEFAULT. Any other string is stored without a check
     * and sent as is.
     */
    public void setOperate(String operate) {
        this.OPR = operate;
    }

    public void setAddressID(String addressID) {
        this.ADI = addressID;
    }

}
