/*
 * Holds the state gathered around a trader's login in one mutable bean: the trade VO and its trade
 * modes, session and login-check ids, asset data, the old trader id and name, the message and
 * report channel modes, trader type, entry URL, sale style and several mode and permission flags.
 * Each field is read and written only through a plain getter and setter with no checks, so callers
 * decide when each part is filled.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.MyAssetRepVO;

import java.util.ArrayList;
import java.util.List;

public class TradeMangerExtVO {

    private TradeMangerVO tradeVO;
    /**
     * Starts as an empty ArrayList, so getModeList returns a non-null list unless setModeList is
     * given null.
     */
    private List<TradeModeVO> modeList = new ArrayList<TradeModeVO>();
    private String loginCheckModuleId; //登陆校验模块id
    private String sessonId;   //登陆的sessonId
    private MyAssetRepVO myAssetRepVO;  //我的资产
    private String loginProtocolReturnTraderId;  //protocol_return接口返回的旧的用户代码
    private String loginProtocolReturnTraderNm; //protocol_return接口返回的旧的用户名
    private TradeModeVO messageSysModeVO; //消息系统通道信息vo
    private String traderType; //用户类型
    private String loginModeUrl; //进入交易系统的url
    private TradeModeVO reportModeVO; //报表交易系统通道信息vo
    private SaleStyleVO saleStyleVO; //销售模式
    /**
     * A Boolean wrapper with no initial value, so it is null until set; unboxing it to a boolean
     * before setIssueIsDisplayBillManagemen is called throws NullPointerException.
     */
    private Boolean issueIsDisplayBillManagemen;
    /**
     * Holds -1 until setDirectSellStyle is called; nothing here limits the values stored later.
     */
    private int directSellStyle = -1; //刚进入系统的直销模式
    /**
     * Holds 0 until setM6BankStyle is called.
     */
    private int m6BankStyle = 0; //商家配置的银行模式

    /**
     * Defaults to false, so the trader is treated as lacking this permission until
     * setHasVenduePermission(true) is called.
     */
    private boolean hasVenduePermission = false;//是否具有发卖功能

    public TradeMangerVO getTradeVO() {
        return tradeVO;
    }

    public void setTradeVO(TradeMangerVO tradeVO) {
        this.tradeVO = tradeVO;
    }

    public List<TradeModeVO> getModeList() {
        // Returns the stored list itself, not a copy, so items a caller adds or removes change
        // this object's list.
        return modeList;
    }

    public void setModeList(List<TradeModeVO> modeList) {
        // Keeps the caller's list reference as is: later changes to that list show through
        // getModeList, and passing null makes getModeList return null.
        this.modeList = modeList;
    }

    public String getLoginCheckModuleId() {
        return loginCheckModuleId;
    }

    public void setLoginCheckModuleId(String loginCheckModuleId) {
        this.loginCheckModuleId = loginCheckModuleId;
    }

    public String getSessonId() {
        return sessonId;
    }

    public void setSessonId(String sessonId) {
        this.sessonId = sessonId;
    }

    public MyAssetRepVO getMyAssetRepVO() {
        return myAssetRepVO;
    }

    public void setMyAssetRepVO(MyAssetRepVO myAssetRepVO) {
        this.myAssetRepVO = myAssetRepVO;
    }

    public String getLoginProtocolReturnTraderId() {
        return loginProtocolReturnTraderId;
    }

    public void setLoginProtocolReturnTraderId(String loginProtocolReturnTraderId) {
        this.loginProtocolReturnTraderId = loginProtocolReturnTraderId;
    }

    public String getLoginProtocolReturnTraderNm() {
        return loginProtocolReturnTraderNm;
    }

    public void setLoginProtocolReturnTraderNm(String loginProtocolReturnTraderNm) {
        this.loginProtocolReturnTraderNm = loginProtocolReturnTraderNm;
    }

    public TradeModeVO getMessageSysModeVO() {
        return messageSysModeVO;
    }

    public void setMessageSysModeVO(TradeModeVO messageSysModeVO) {
        this.messageSysModeVO = messageSysModeVO;
    }

    public String getTraderType() {
        return traderType;
    }

    public void setTraderType(String traderType) {
        this.traderType = traderType;
    }

    public String getLoginModeUrl() {
        return loginModeUrl;
    }

    public void setLoginModeUrl(String loginModeUrl) {
        this.loginModeUrl = loginModeUrl;
    }

    public TradeModeVO getReportModeVO() {
        return reportModeVO;
    }

    public void setReportModeVO(TradeModeVO reportModeVO) {
        this.reportModeVO = reportModeVO;
    }

    public SaleStyleVO getSaleStyleVO() {
        return saleStyleVO;
    }

    public void setSaleStyleVO(SaleStyleVO saleStyleVO) {
        this.saleStyleVO = saleStyleVO;
    }

    public Boolean getIssueIsDisplayBillManagemen() {
        return issueIsDisplayBillManagemen;
    }

    public void setIssueIsDisplayBillManagemen(Boolean issueIsDisplayBillManagemen) {
        this.issueIsDisplayBillManagemen = issueIsDisplayBillManagemen;
    }

    public int getDirectSellStyle() {
        return directSellStyle;
    }

    public void setDirectSellStyle(int directSellStyle) {
        this.directSellStyle = directSellStyle;
    }

    public int getM6BankStyle() {
        return m6BankStyle;
    }

    public void setM6BankStyle(int m6BankStyle) {
        this.m6BankStyle = m6BankStyle;
    }

    public void setHasVenduePermission(boolean hasVenduePermission) {
        this.hasVenduePermission = hasVenduePermission;
    }

    public boolean isHasVenduePermission() {
        return hasVenduePermission;
    }
}
