/*
 * Login request carrying the user id, password, type and random key, with getters for the first
 * three. getRepVO returns a fresh UserLoginRepVO.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

public class UserLoginReqVO extends ReqVO {
    //用户代码
    private String U;

    //用户密码
    private String PASSWORD;

    //类型
    private String IC;

    //随机数密钥
    private String RANDOM_KEY;

    @Override
    public void setProtocolName() {
        protocolName = "user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new UserLoginRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getPassword() {
        return PASSWORD;
    }

    /**
     * Stores the password exactly as given; this class applies no EncryptUtil encoding.
     */
    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public String getIC() {
        return IC;
    }

    public void setIC(String ic) {
        this.IC = ic;
    }

    /**
     * RANDOM_KEY can be set, but this class has no getter for it.
     */
    public void setRandomKey(String randomKey) {
        this.RANDOM_KEY = randomKey;
    }
}
