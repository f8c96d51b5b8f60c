/*
 * Runs the app's main screen. A bottom radio bar switches among the quotation, watchlist and trade
 * fragments and one web fragment that serves both the home and auction pages. All of them sit in
 * one content container and are swapped by hiding and showing. On creation it either sends the
 * user to the welcome screen when the activity manager reports a stopped state, or sets up the
 * news, quotation and trade singletons. It then hands the trade module a configuration built from
 * cached market data and preloads the trade fragment hidden. Back presses and activity results go
 * to visible fragments before the default handling.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.application.CrashApplication;
import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.FrameWork.zhyh.fragment.BridgeWebFragment;
import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.CustomMarketResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.JSBridge.plugin.NotificationPlugin;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.newsprodamation.zhyh.NewsNoticeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主页中心
 */
public class MainActivity extends BaseActivity {


    // 窗口
    private FragmentManager fragmentManager;


    // TAG
    private static final String HOMETAG = "home_tag";
    /**
     * Each tag is the lookup key for one tab's fragment in R.id.fragment_content, so a tab click
     * or a recreated activity finds the existing instance through findFragmentByTag instead of
     * adding a second copy.
     */
    private static final String HQTAG = "hq_tag";
    private static final String TRADETAG = "trade_tag";
    private static final String MY = "my_tag";
    private static final String MYHQTAG = "myhq_tag";
    private static final String VENDUETAG = "vendue_tag";

    /**
     * 底部组件
     */
    private RadioGroup rgMainBottom;

    /**
     * Stays null when onCreate takes the stopped branch; onNewIntent relies on that null to skip
     * re-selecting the home tab.
     */
    private RadioButton rdBtnMain;
    public RadioButton rdBtnHq, rdBtnZXuan;
    public RadioButton rdBtnTrade, rdbtnVendue;

    private LinearLayout llGuide;

    /**
     * This custom keyboard is also handed to I_FrameworkInterfaceDao, and onBackPressed hides it
     * before anything else handles the key.
     */
    private TradeKeyBoard keyboard;

    private QuotationManager mQuotationDao;


    private TradeManagementInterface mTradeManagementInterface;


    private NewsNoticeManager mNewNoticeDao;

    private SharedPreferenceUtils utils;
    /**
     * Cached reference to the single HOMETAG fragment shared by the home and auction tabs. It
     * starts null and is filled lazily, first from the fragment manager (after recreation) and
     * only then by creating a new instance.
     */
    private BridgeWebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryData.getInstance().setActivity(this);
        // In the stopped state the activity opens the welcome screen and finishes. It also removes
        // every fragment restored from the saved state in one transaction, which is committed only
        // when the manager reports a list.
        if (ActivitysManager.getInstance().getStop()) {
            Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fmlist = getSupportFragmentManager().getFragments();
            if (fmlist != null) {
                for (Fragment f : fmlist) {
                    ft.remove(f);
                }
                ft.commit();
            }

        } else {
            // The layout and every view field are set up only in this branch, so in the stopped
            // branch they all stay null.
            setContentView(R.layout.activity_main);
            fragmentManager = getSupportFragmentManager();
            // 模块初始化
            mNewNoticeDao = NewsNoticeManager.getInstance();
            mQuotationDao = QuotationManager.getInstance();
            mTradeManagementInterface = TradeManagementInterface.getInstance();
            // The trade module is configured here, before gotoTradeManagementView is asked for its
            // fragment below.
            mTradeManagementInterface.initNoPhone(I_FrameworkInterfaceDao.getInstance(), getTradeManagerVO());
            // 初始化窗口


            Fragment tf = fragmentManager.findFragmentByTag(TRADETAG);
            // On a fresh start nothing carries TRADETAG, so the trade fragment is created and
            // added, then hidden by a second transaction. Both commits run in order, so the hide
            // applies after the add. After recreation the restored fragment is reused as it is.
            if (tf == null) {
                tf = mTradeManagementInterface.gotoTradeManagementView();
                fragmentManager.beginTransaction().add(R.id.fragment_content, tf, TRADETAG).commit();
                fragmentManager.beginTransaction().hide(tf).commit();
            }

            // 底部导航栏
            rgMainBottom = (RadioGroup) findViewById(R.id.rg_bottom);
            rdBtnMain = (RadioButton) findViewById(R.id.rdbtn_main);
            rdBtnHq = (RadioButton) findViewById(R.id.rdbtn_hq);
            rdBtnZXuan = (RadioButton) findViewById(R.id.rdbtn_zxuan);
            rdBtnTrade = (RadioButton) findViewById(R.id.rdbtn_trade);
            rdbtnVendue = (RadioButton) findViewById(R.id.rdbtn_vendue);
            llGuide = (LinearLayout) findViewById(R.id.ll_home_guide);

            // The listener is registered before rdBtnMain is checked below, so that check fires it
            // and loads the home page as the first visible tab.
            rgMainBottom.setOnCheckedChangeListener(onCheckedChangeListener);

            keyboard = (TradeKeyBoard) findViewById(R.id.keyboard);
            // 传递自定义的键盘
            I_FrameworkInterfaceDao
                    .getInstance()
                    .setTradeKeyBoard(keyboard);
            // 底部主页首先
            rdBtnMain.setChecked(true);
            // A non-empty detailUrl on the application object opens NotificationActivity on top of
            // the freshly shown home tab; no extras are put on this intent.
            String detailUrl = ((CrashApplication) getApplication()).detailUrl;
            // 传递通知跳转参数(如果存在)

            if (!TextUtils.isEmpty(detailUrl)) {
                Intent intent = new Intent(MainActivity.this,
                        NotificationActivity.class);
                startActivity(intent);
            }
            utils = new SharedPreferenceUtils(this);
            gotoRisk();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        // 通知栏点击：重新加载主页，加载完成后由 NotificationPlugin.handleClickIntent 处理这个 intent
        if (intent.hasExtra(NotificationPlugin.EXTRA_PARAMS) && rdBtnMain != null) {
            // RadioGroup only reports a change, so clearing first makes the check below fire the
            // listener even when home is already selected, which reloads the home URL.
            rgMainBottom.clearCheck();
            rdBtnMain.setChecked(true);
        }
        // Each new intent rebuilds the trade configuration from the current MemoryData and
        // constants and passes it to the trade module again.
        mTradeManagementInterface.initNoPhone(I_FrameworkInterfaceDao.getInstance(), getTradeManagerVO());

    }



    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            Fragment fTmp = null;

            // Fetched once per tab change; a null value makes the home tab load the bare URL and
            // sends the auction tab to the trade tab instead.
            LoginUserInfo loginUserInfo = TradeManagementInterface.getInstance().getLoginUserInfo();
            switch (checkedId) {

                case R.id.rdbtn_hq:// 行情
                    // Lazy creation: the quotation fragment is built and added only on the first
                    // visit, and later visits find it by tag.
                    fTmp = fragmentManager.findFragmentByTag(HQTAG);
                    if (fTmp == null) {
                        fTmp = mQuotationDao.getQuoteView();
                        fragmentManager.beginTransaction().add(R.id.fragment_content, fTmp, HQTAG).commit();
                    }
                    showFragment(fTmp);
                    break;
                case R.id.rdbtn_zxuan:// 自选
                    fTmp = fragmentManager.findFragmentByTag(MYHQTAG);
                    if (fTmp == null) {
                        fTmp = mQuotationDao.getMyCommodityView();
                        fragmentManager.beginTransaction().add(R.id.fragment_content, fTmp, MYHQTAG).commit();
                    }
                    showFragment(fTmp);
                    break;

                case R.id.rdbtn_trade:// 交易
                    fTmp = fragmentManager.findFragmentByTag(TRADETAG);
                    if (fTmp == null) {
                        fTmp = mTradeManagementInterface.gotoTradeManagementView();
                        fragmentManager.beginTransaction().add(R.id.fragment_content, fTmp, TRADETAG).commit();
                    }
                    showFragment(fTmp);
                    break;
                case R.id.rdbtn_main:
                    // Home and auction share one tagged BridgeWebFragment. Switching between
                    // them only reloads its URL.
                    if (mWebFragment == null) {
                        mWebFragment = (BridgeWebFragment) fragmentManager.findFragmentByTag(HOMETAG);
                    }
                    if (mWebFragment == null) {
                        mWebFragment = new BridgeWebFragment();
                        fragmentManager.beginTransaction().add(R.id.fragment_content, mWebFragment, HOMETAG).commit();
                    }
                    // The logged-in URL appends the user fields as query parameters, e.g. with
                    // userId u1, sessionId s1 and moduleId m1 it becomes
                    // HOME_URL?userId=u1&sessionId=s1&moduleId=m1.
                    if (loginUserInfo == null) {
                        mWebFragment.loadUrl(Constants.HOME_URL);
                    } else {
                        mWebFragment.loadUrl(String.format("%s?userId=%s&sessionId=%s&moduleId=%s", Constants.HOME_URL, loginUserInfo.userId, loginUserInfo.sessionId, loginUserInfo.moduleId));
                    }

                    showFragment(mWebFragment);
                    break;
                case R.id.rdbtn_vendue:// 竞拍
                    // Without login info the auction tab is not shown. Checking the trade button
                    // fires this listener again with rdbtn_trade, which shows the trade fragment.
                    if (loginUserInfo == null) {
                        rdBtnTrade.setChecked(true);
                    } else {
                        if (mWebFragment == null) {
                            mWebFragment = (BridgeWebFragment) fragmentManager.findFragmentByTag(HOMETAG);
                        }
                        if (mWebFragment == null) {
                            mWebFragment = new BridgeWebFragment();
                            fragmentManager.beginTransaction().add(R.id.fragment_content, mWebFragment, HOMETAG).commit();
                        }
                        // Same fragment as home, loaded with VENDUE_URL and the same three query
                        // parameters, so switching between home and auction only changes the page
                        // in one WebView fragment.
                        mWebFragment.loadUrl(String.format("%s?userId=%s&sessionId=%s&moduleId=%s", Constants.VENDUE_URL, loginUserInfo.userId, loginUserInfo.sessionId, loginUserInfo.moduleId));
                        showFragment(mWebFragment);
                    }

                    break;
            }
        }
    };

    /**
     * One transaction hides every other non-null fragment and shows the target. When getFragments
     * returns null nothing is committed, so the target is not shown either. The transaction is
     * committed with commitAllowingStateLoss, so it does not throw when it runs after the state
     * has been saved. A fragment added just before this call is shown correctly because its add
     * transaction was committed first.
     */
    public void showFragment(Fragment showFragment) {
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null && showFragment != f) {
                    fTransaction.hide(f);
                }
            }
            fTransaction.show(showFragment);
            fTransaction.commitAllowingStateLoss();
        }
    }



    /**
     * The check is posted to the main thread's queue, so it runs after onCreate returns. A
     * non-empty ad-click value in MemoryData then opens the ad detail screen over the main screen.
     */
    private void gotoRisk() {

        // 从广告界面跳过来。
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(MemoryData.getInstance()
                        .getIsClickAd())) {
                    goWebShop(MemoryData.getInstance().getIsClickAd());
                }
            }
        });

    }

    private void goWebShop(String shopName) {
        Intent intent = new Intent(MainActivity.this, ADDetailActivity.class);

        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Back-key order: a visible keyboard is hidden first; next, visible I_Fragment instances
        // are asked in the manager's list order, and the first that returns true consumes the key;
        // only then does the activity's default handling run.
        if (keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
            keyboard.hideKeyboard();
            return;
        }

        // 由当前可见的fragment先处理返回键
        List<Fragment> fl = getSupportFragmentManager().getFragments();
        if (fl != null && !fl.isEmpty()) {
            for (Fragment f : fl) {
                if (f instanceof I_Fragment && f.isVisible() && ((I_Fragment) f).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }


    /**
     * 获取交易参数实体类
     */
    private NoPhoneTradeManagerVO getTradeManagerVO() {
        // Built from constants plus cached MemoryData. Only the first market in the list is used.
        // With no market, the VO carries just the URLs and showPromote false, and no market, mode
        // or URL lists are set.
        MemoryData memoryData = MemoryData.getInstance();
        NoPhoneTradeManagerVO tradeManagerVO = new NoPhoneTradeManagerVO();
        // 设置相关文件图片路径
        tradeManagerVO.setFileServerURL(memoryData.getZyhFileServiceURL());

        tradeManagerVO.setZyhFrontMachineURL(Constants.ZYHCOMMUNICATE_URL);
        tradeManagerVO.setZhyhFrontMachineURL(Constants.ZHYHCOMMUNICATE_URL);
        tradeManagerVO.setPromoteUrl(Constants.TRADE_PROMOTE_URL);
        tradeManagerVO.setShowPromote(false);
        tradeManagerVO.setUserAuthUrl(Constants.USER_AUTH_URL);
        // 设置登录市场信息
        ArrayList<MarketResponseVO.MarketInfo> marketInfoList = memoryData.getAllMarketInfo(this);
        MarketResponseVO.MarketInfo marketInfo = null;
        if (marketInfoList != null && marketInfoList.size() != 0)
            marketInfo = marketInfoList.get(0);
        // 市场信息
        if (marketInfo != null) {
            tradeManagerVO.setMarketId(String.valueOf(marketInfo.getMarketID()));
            tradeManagerVO.setMarketNm(marketInfo.getName());
            tradeManagerVO.setLogo(marketInfo.getLogo());
            tradeManagerVO.setSupportM6(marketInfo.getIsM6());
            tradeManagerVO.setAddUrl(marketInfo.getAddURL());
            // 设置T型交易信息
            ArrayList<CustomMarketResponseVO.MResultInfo> MInfos = memoryData.getMResultInfos();
            // Trade-mode entries are copied one-for-one from the M results. The list is set only
            // when at least one entry exists, otherwise the VO keeps its own default.
            if (MInfos != null && MInfos.size() > 0) {
                ArrayList<NoPhoneTradeManagerVO.NoPhoneTradeModeVO> modeList = new ArrayList<>();
                for (CustomMarketResponseVO.MResultInfo mInfo : MInfos) {
                    // NoPhoneTradeModeVO is an inner class, so it needs an enclosing instance.
                    // Here a new NoPhoneTradeManagerVO is made for each item rather than using
                    // tradeManagerVO.
                    NoPhoneTradeManagerVO.NoPhoneTradeModeVO noPhoneTradeModeVO = new NoPhoneTradeManagerVO().new NoPhoneTradeModeVO();
                    noPhoneTradeModeVO.setModuleId(mInfo.getModulID());
                    noPhoneTradeModeVO.setName(mInfo.getName());
                    noPhoneTradeModeVO.setTradeModeId(mInfo.getTradeModelID());
                    modeList.add(noPhoneTradeModeVO);
                }
                tradeManagerVO.setNoPhoneTradeModeVOs(modeList);
            }
            // 设置系统信息
            ArrayList<CustomMarketResponseVO.SResultInfo> SInfos = memoryData.getSResultInfos();
            // System URL entries follow the same pattern as the mode list: one
            // NoPhoneTradeModeUrlVO per S result, set only when the list is non-empty.
            if (SInfos != null && SInfos.size() > 0) {
                ArrayList<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> modeUrlList = new ArrayList<>();
                for (CustomMarketResponseVO.SResultInfo sInfo : SInfos) {
                    NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO modeUrlVO = new NoPhoneTradeManagerVO().new NoPhoneTradeModeUrlVO();
                    modeUrlVO.setTradeModeId(sInfo.getTradeModelID());
                    modeUrlVO.setTradeName(sInfo.getTradeName());
                    modeUrlVO.setTradeUrl(sInfo.getTradeURL());
                    modeUrlVO.setTradeType(sInfo.getTRADETYPE());
                    modeUrlList.add(modeUrlVO);
                }
                tradeManagerVO.setNoPhoneTradeModeUrlVOs(modeUrlList);
            }
        }
        return tradeManagerVO;
    }




    /**
     * fragments 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to every visible, non-null fragment before the activity's own
        // handling runs.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fl = fm.getFragments();
        if (fl != null) {
            for (Fragment f : fl) {
                if (f != null && f.isVisible()) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 提供一个交易跳转的接口. 用户行情中的快速交易
     */
    public void goTrade(String commodityId) {
        // Market data comes from the first market in the quotation start info. Its trade type,
        // quotation market id and market id fill the TradeVO together with the given commodity id,
        // and buyOrSell is fixed to 1.
        QuotationStartInfoVO.FrameMarketInfo current_frameMarketInfo_quation = (QuotationStartInfoVO.FrameMarketInfo) QuotationManager.getInstance().getQuotationStartInfo().getMarketList().get(0);
        I_TradeManagementInterface iTradeManagementInterfaceDao= I_FrameworkInterfaceDao.getInstance().getTradeManagementInterfaceDao();
        Fragment f ;
        TradeVO vo = new TradeVO();
        vo.setBuyOrSell(1);
        vo.setMode(String.valueOf(current_frameMarketInfo_quation.frameworkTradeType));
        vo.setHqMarketId(current_frameMarketInfo_quation.hqMarketID);
        vo.setCommodityId(commodityId);
        vo.setMarketId(String.valueOf(current_frameMarketInfo_quation.marketID));
        vo.finishActivity = false;
        f = iTradeManagementInterfaceDao.gotoTradeViewByTradeVO(vo);
        vo.activity = null;
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            // The trade view is added under its class name with no container view and pushed on
            // the back stack, so a back press pops it.
            fm.beginTransaction().add(f, f.getClass().getName()).addToBackStack(null).commit();

        }
    }

    public void goCommodity() {
        // Checking the trade button first runs the tab listener, which shows the trade fragment;
        // the trade module is then asked to switch to its commodity list.
        rdBtnTrade.setChecked(true);
        I_TradeManagementInterface iTradeManagementInterfaceDao= I_FrameworkInterfaceDao.getInstance().getTradeManagementInterfaceDao();
        iTradeManagementInterfaceDao.goToCommodityList();
    }

    public void goVendue() {
        // Goes through the tab listener, so a user without login info ends up on the trade tab
        // instead of the auction page.
        rdbtnVendue.setChecked(true);
    }

}
