/*
 * Builds a delivery_address_update request that adds or updates an address, as the operation code
 * picks. It carries name, ID card, phone, address and postcode for a user session, and the reply
 * goes into EditAddressRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EditAddressRepVO;

/**
 * 添加或者更新地址
 */
public class EditAddressReqVO extends ReqVO {
    public static final String OPERATE_ADD = "1";//添加
    public static final String OPERATE_UPDATE = "2";//更新
    private String U;
    private String ADI;
    private String RVN;
    private String RID;
    private String RVP;
    private String RVAD;
    private String RVPC;
    private String OPR;//1:添加;2：修改
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_address_update";
    }

    @Override
    public RepVO getRepVO() {
        return new EditAddressRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    /**
     * The session ID is taken as a String here rather than as a long.
     */
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * Expects OPERATE_ADD or OPERATE_UPDATE. The string is stored without a check, so an unknown
     * code is sent as is.
     */
    public void setOperate(String operate) {
        this.OPR = operate;
    }

    public void setAddressID(String addressID) {
        this.ADI = addressID;
    }

    public void setName(String name) {
        this.RVN = name;
    }

    public void setIDCard(String IDCard) {
        this.RID = IDCard;
    }

    public void setPhone(String phone) {
        this.RVP = phone;
    }

    public void setAddress(String address) {
        this.RVAD = address;
    }

    public void setPostcode(String postcode) {
        this.RVPC = postcode;
    }
}
