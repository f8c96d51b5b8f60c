/*
 * Implements the services the framework gives its modules, as a lazily created singleton. Calls
 * for trading, quotation and news are passed to those modules' own singletons. Navigation calls
 * act on the main screen held by MemoryData or start framework screens. The remaining services
 * answer null, false or an empty list, or do nothing. The trade keyboard is whatever was last
 * handed to setTradeKeyBoard, and null before that.
 */
package gnnt.MEBS.FrameWork.zhyh.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.AddUserActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.util.ReadSecret;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FundSystemInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_LYJTradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_News_NoticeInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_PredictHouse;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_RoadShowInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.newsprodamation.zhyh.NewsNoticeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the framework offers the modules. Services of modules this build does not have answer
 * null, false or nothing.
 */
public class I_FrameworkInterfaceDao implements I_FrameworkInterface {
    private static I_FrameworkInterfaceDao instance;
    private TradeKeyBoard tradeKeyBoard;

    /**
     * Synchronized lazy creation, so every caller shares one instance and its trade keyboard.
     */
    public static synchronized I_FrameworkInterfaceDao getInstance() {
        if (instance == null) {
            instance = new I_FrameworkInterfaceDao();
        }
        return instance;
    }

    public void setTradeKeyBoard(TradeKeyBoard tradeKeyBoard) {
        this.tradeKeyBoard = tradeKeyBoard;
    }

    @Override
    public TradeKeyBoard getTradeKeyboard() {
        return tradeKeyBoard;
    }

    @Override
    public I_TradeManagementInterface getTradeManagementInterfaceDao() {
        // Returns the trade module's singleton; gotoTradeViewByTradeVO below also goes through it.
        return TradeManagementInterface.getInstance();
    }

    @Override
    public I_QuotationInterface getQuotationInterfaceDao() {
        return QuotationManager.getInstance();
    }

    @Override
    public I_News_NoticeInterface getNewsNoticeInterfaceDao() {
        return NewsNoticeManager.getInstance();
    }

    @Override
    public NotificationLogoVO tradeSysNotificationLogo() {
        // The same framework icon is passed for both arguments.
        return new NotificationLogoVO(R.drawable.framework_notification, R.drawable.framework_notification);
    }

    /**
     * Shows the trading tab of the main screen.
     */
    @Override
    public void setTradeTrue() {
        MainActivity activity = MemoryData.getInstance().getActivity();
        // Does nothing while no main screen is registered in MemoryData.
        if (activity != null) {
            activity.rdBtnTrade.setChecked(true);
        }
    }

    /**
     * Opens the trade page of the given commodity over the main screen.
     *
     * @return false when there is no main screen or the trade module gives no page
     */
    @Override
    public boolean gotoTradeViewByTradeVO(TradeVO tradeVO) {
        MainActivity activity = MemoryData.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        tradeVO.finishActivity = false;
        Fragment f = getTradeManagementInterfaceDao().gotoTradeViewByTradeVO(tradeVO);
        // The VO's activity reference is cleared once the trade module has returned, whatever it
        // returned.
        tradeVO.activity = null;
        if (f == null) {
            return false;
        }
        // The fragment is added under its class name as tag and put on the back stack, so the back
        // key pops it. commitAllowingStateLoss lets the commit go through even after the activity
        // has saved its state, but then the change is not part of that saved state.
        activity.getSupportFragmentManager().beginTransaction().add(f, f.getClass().getName()).addToBackStack(null).commitAllowingStateLoss();
        return true;
    }

    @Override
    public String getSecret() {
        return ReadSecret.getSecret();
    }

    @Override
    public Intent startUpAddressMgr(Context context, int i, AddressInfoVO addressInfoVO) {
        // No address manager in this build; the method returns null instead of an intent, so a
        // caller must check before starting it.
        return null;
    }

    @Override
    public List<AddressInfoVO> queryAddressList() {
        // A new empty list on each call, so callers can iterate without a null check.
        return new ArrayList<>();
    }

    /**
     * Opens the page where a trader resets a forgotten password.
     */
    @Override
    public void goForgotPasswordPage(Context context) {
        // Reuses the generic web page screen, passing the forgot-password address and title as its
        // extras.
        Intent intent = new Intent(context, AddUserActivity.class);
        intent.putExtra("ADDURL", Constants.FORGOT_PASSWORD_URL);
        intent.putExtra("title", context.getString(R.string.forgot_password_title));
        context.startActivity(intent);
    }

    /**
     * Nothing is released here; the singleton and its keyboard stay set.
     */
    @Override
    public void destroy() {
    }

    /**
     * The F10 address and the fund, prediction, second trade and road show services below are
     * absent in this build, so each returns null.
     */
    @Override
    public String getF10Url() {
        return null;
    }

    @Override
    public I_FundSystemInterface getIFundSystemInterface() {
        return null;
    }

    @Override
    public I_PredictHouse getIPredictHouse() {
        return null;
    }

    @Override
    public I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao() {
        return null;
    }

    @Override
    public I_RoadShowInterface getRoadShowInterface() {
        return null;
    }

    @Override
    public boolean getMemberView(Context context) {
        // Returns false for the member view, as the other boolean navigation calls below do.
        return false;
    }

    @Override
    public ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo() {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context context) {
        return new ArrayList<>();
    }

    /**
     * These page calls do nothing.
     */
    @Override
    public void goProtocolPage(Context context) {
    }

    @Override
    public void goServicePage(Context context) {
    }

    @Override
    public void goSettingPage(Context context) {
    }

    @Override
    public boolean gotoAddMember(Activity activity) {
        return false;
    }

    @Override
    public boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueSubscribeVO) {
        return false;
    }

    @Override
    public void gotoLyjLogin(Context context) {
    }

    @Override
    public Fragment gotoWebShop(String str) {
        return null;
    }

    @Override
    public void jumpWebShop(Context context, String str) {
    }

    @Override
    public void removeCommodityFragment() {
    }
}
