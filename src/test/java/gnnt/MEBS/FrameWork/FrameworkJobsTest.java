/*
 * Checks start-up and main-screen behaviour end to end. Each test sets frame fields or device
 * state, launches an activity through the base class, then drives tabs, dialogs, web prompts and
 * activity results, with idle calls between steps. The helpers read a dialog's message, press a
 * dialog button, find the single visible fragment of the main screen, and send a page-jump prompt
 * to the web client the way page script would.
 */
package gnnt.MEBS.FrameWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.SingleInitActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.SystemUpdateActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.FrameWork.zhyh.util.ReadDeviceID;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.fragment.UserQuoteFragment;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

/** F1 checks, F2, F3, F6, F11, F12, F15, F16, F19 and F20 through the start-up the app runs against the stub. */
public class FrameworkJobsTest extends FrameworkTestBase {

    /**
     * Reads the platform message view of the alert dialog.
     */
    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * getButton gives null for a button the dialog never set, so pressing a missing button throws
     * NullPointerException.
     */
    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle(100);
    }

    /**
     * Asserts that at most one fragment is visible and returns it, or null when none is.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab shows at a time: " + visible + " " + f, visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void refusedMarketOrNoNetworkEndsTheAppWithADialog() throws Exception {
        // the custom-market server refuses the market: RETCODE < 0
        frame.markets.clear();
        // With the market list emptied, start-up must stop on the init_fail dialog.
        Activity current = launch(MainActivity.class, true);
        AlertDialog d = dialog();
        assertEquals(current.getString(R.string.init_fail), message(d));
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog finishes the activity instead of retrying.
        assertTrue(current.isFinishing());
        // the main screen, restored after the app was told to stop, runs the start-up anew
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        assertTrue(restored.isFinishing());

        // get() without setup() gives the activity before onCreate, so the network state set below
        // is in place when start-up checks it.
        ActivityController<SingleInitActivity> controller = Robolectric.buildActivity(SingleInitActivity.class);
        SingleInitActivity splash = controller.get();
        // Both mobile and wifi are set to disconnected, so no network type reports a connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(splash.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        controller.setup();
        d = dialog();
        // The no-network dialog appears in place of the init failure one, and confirming it
        // finishes the splash.
        assertEquals(splash.getString(R.string.noLan), message(d));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceSendsTheAppToTheNoticePage() throws Exception {
        frame.maintenance = true;
        SystemUpdateActivity notice = (SystemUpdateActivity) launch(SystemUpdateActivity.class, false);
        // getLastLoadedUrl is Robolectric's record of the WebView's last loadUrl; passing url as
        // the message prints it on failure.
        String url = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/cloud/maintenance.html"));
    }

    @Test
    public void newerVersionIsOfferedAndNextGoesOn() throws Exception {
        frame.versionNo = 2;
        frame.versionName = "2.0";
        launch(MainActivity.class, true);
        AlertDialog d = dialog();
        // The offer's text names the new version given in frame.versionName.
        assertTrue(message(d), message(d).contains("2.0"));
        // The positive button carries the postpone label, so pressing it declines the update and
        // start-up continues to the main screen.
        assertEquals("下次再说", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(launch(MainActivity.class, false));
    }

    @Test
    public void tabsShowOnePartEachAndAuctionNeedsALogin() throws Exception {
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        // Each radio button switches the visible fragment, and shown asserts that only one is
        // visible at a time.
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_bottom);
        // home page at start; the trading tab is added hidden
        String home = shadowOf((WebView) shown(main).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(home, home.endsWith("/web/home.html"));
        main.findViewById(R.id.rdbtn_hq).performClick();
        idle(100);
        assertEquals("hq_tag", shown(main).getTag());
        // the quote server of the custom-market reply fills the list
        MyCommodityAdapter quotes = (MyCommodityAdapter) ((MyCommodityView) ((UserQuoteFragment) shown(main)).getView()
                .findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.myCommodityView)).getQuotationListView().getAdapter();
        // Up to 150 rounds, ending once the first quote row has a non-zero current price, since
        // rows can exist before prices arrive.
        for (int i = 0; i < 150 && (quotes.getCount() == 0 || quotes.getItem(0).curPrice == 0); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(quotes.getItem(0).curPrice > 0);
        main.findViewById(R.id.rdbtn_zxuan).performClick();
        idle(100);
        assertEquals("myhq_tag", shown(main).getTag());
        main.findViewById(R.id.rdbtn_main).performClick();
        idle(100);
        // Opening the auction tab while logged out leaves the trading tab checked and its fragment
        // shown.
        main.findViewById(R.id.rdbtn_vendue).performClick();
        idle(100);
        assertEquals(R.id.rdbtn_trade, tabs.getCheckedRadioButtonId());
        assertEquals("trade_tag", shown(main).getTag());
        // a module asks the framework for the trading tab
        main.findViewById(R.id.rdbtn_hq).performClick();
        // The quotes tab was chosen first, so the trading tab showing afterwards proves that
        // setTradeTrue switched it.
        I_FrameworkInterfaceDao.getInstance().setTradeTrue();
        idle(100);
        assertEquals("trade_tag", shown(main).getTag());
    }

    @Test
    public void pageJumpsToNativeTabs() throws Exception {
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        WebView web = (WebView) shown(main).getView().findViewById(R.id.webView);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // Replies are matched by substring, so only their returnCode field is checked.
        assertTrue(prompt(client, web, "{\\\"page\\\":\\\"vendue\\\"}").contains("\"returnCode\":0"));
        // logged out: the auction tab gives way to the trading tab
        assertEquals(R.id.rdbtn_trade, ((RadioGroup) main.findViewById(R.id.rg_bottom)).getCheckedRadioButtonId());
        // trade, logged out: the trading tab opens and keeps the commodity of the first quote market for the login
        main.findViewById(R.id.rdbtn_main).performClick();
        assertTrue(prompt(client, web, "{\\\"page\\\":\\\"trade\\\",\\\"commodityId\\\":\\\"A002\\\"}").contains("\"returnCode\":0"));
        assertEquals(R.id.rdbtn_trade, ((RadioGroup) main.findViewById(R.id.rg_bottom)).getCheckedRadioButtonId());
        // The commodity from the jump is kept in the trade module's hQTradeVO for use after login.
        assertEquals("A002", TradeManagementInterface.getInstance().gethQTradeVO().getCommodityId());
        assertEquals("1", gnnt.MEBS.TransactionManagement.zhyh.MemoryData.getInstance().getQfMarketID());
        // Unknown pages and params that are not JSON both get returnCode -1.
        assertTrue(prompt(client, web, "{\\\"page\\\":\\\"nowhere\\\"}").contains("\"returnCode\":-1"));
        assertTrue(prompt(client, web, "not json").contains("\"returnCode\":-1"));
    }

    @Test
    public void quoteDetailTradesTheTradersCommodity() throws Exception {
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        // a trader logs in on the trading tab; the trade module hands the quotes the trader's commodities
        click(main.findViewById(R.id.rdbtn_trade));
        View screen = main.getWindow().getDecorView();
        type(screen, gnnt.MEBS.TransactionManagement.zhyh.R.id.tm_edt_trade_id, "t001");
        type(screen, gnnt.MEBS.TransactionManagement.zhyh.R.id.tm_edt_trade_pwd, "111111");
        click(main.findViewById(gnnt.MEBS.TransactionManagement.zhyh.R.id.tm_btn_trade_login));
        // Waits until the login has handed A001 to the quote module as one of the trader's
        // commodities.
        waitFor("trader's commodities", () -> QuotationManager.getInstance().isUserCommodity("A001"));
        click(main.findViewById(R.id.rdbtn_hq));
        TableListView list = ((MyCommodityView) shown(main).getView().findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.myCommodityView)).getQuotationListView();
        // Rows appear only after the list is bound, so the test waits before clicking the first
        // one.
        waitFor("quote rows", () -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The intent that the row click started is kept, to build the detail screen and to read
        // its commodityId later.
        Intent open = shadowOf(main).getNextStartedActivity();
        // the detail page covers the main screen; its trade button goes to trading in the commodity
        controller.pause().stop().saveInstanceState(new Bundle());
        // Built from that intent after the main screen has stopped and saved its state, as happens
        // when one activity covers another.
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, open).setup().get();
        ArrayList<View> trade = new ArrayList<View>();
        detail.getWindow().getDecorView().findViewsWithText(trade, detail.getString(gnnt.MEBS.QuotationF.zhyh.R.string.hq_trade), View.FIND_VIEWS_WITH_TEXT);
        click(trade.get(0));
        assertTrue(detail.isFinishing());
        controller.restart().resume();
        // Passes only when the Sale module's commodity matches the row's commodityId, the trading
        // tab is checked and the fragment back stack is empty.
        waitFor("trading in the commodity", () -> open.getStringExtra("commodityId").equals(gnnt.MEBS.Sale.m6.MemoryData.getInstance().getCommodityID())
                && main.rdBtnTrade.isChecked() && main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // Stops the trade module's message query before the main screen is destroyed.
        TradeManagementInterface.getInstance().stopMessageQuery();
        controller.pause().stop().destroy();
    }

    private static String prompt(WebChromeClient client, WebView web, String params) {
        // A one-slot array lets the anonymous receiver hand back the string, since a local it
        // captures must be effectively final.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // params is embedded as a JSON string value, which is why callers pass its quotes already
        // escaped with a backslash.
        client.onJsPrompt(web, web.getUrl(), "{\"action\":\"jump\",\"sid\":\"1\",\"params\":\"" + params + "\"}", "", result);
        idle(100);
        // Null if the client never confirmed the result.
        return answer[0];
    }

    @Test
    public void backClosesTheKeyboardFirst() throws Exception {
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        View keyboard = main.findViewById(R.id.keyboard);
        keyboard.setVisibility(View.VISIBLE);
        // The first back press only hides the visible keyboard and leaves the activity open.
        main.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // With the keyboard gone, the next back press finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void resultOfAScreenATabStartedReachesTheTab() throws Exception {
        // two accounts in the login history: the trading tab lists them and offers to bind them
        Context app = RuntimeEnvironment.getApplication();
        MarketVO market = new MarketVO("1", "m", null, true);
        TradeMangerVO t001 = new TradeMangerVO(market, null, "t001", null);
        // Two accounts in the same market go into the login history under the trade_login_local
        // key.
        TradeUtils.tradesInsertSharedPreferences(app, t001, "trade_login_local");
        TradeUtils.tradesInsertSharedPreferences(app, new TradeMangerVO(market, null, "t002", null), "trade_login_local");
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        main.findViewById(R.id.rdbtn_trade).performClick();
        idle(100);
        View open = main.findViewById(gnnt.MEBS.TransactionManagement.zhyh.R.id.tm_tv_open_more_trade_bind);
        open.performClick();
        // The bind screen is never run; its intent is captured, and a result is delivered by hand
        // below.
        Intent bind = shadowOf(main).getNextStartedActivityForResult().intent;
        // the bind screen stores the bound account and answers 707
        TradeUtils.tradesInsertSharedPreferences(app, t001, "trade_bind_local");
        // receiveResult calls onActivityResult on the main screen with code 707 and no data; the
        // bind link then hides, showing that the result reached the trading tab.
        shadowOf(main).receiveResult(bind, 707, null);
        idle(100);
        assertEquals(View.GONE, open.getVisibility());
    }

    @Test
    public void deviceIdComesFromThePhoneElseWifiElseAKeptFile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:00:00:00:00:01");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Without READ_PHONE_STATE, the id is the wifi MAC with the am prefix.
        assertEquals("am0a:00:00:00:00:01", ReadDeviceID.getReadDeviceID(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the phone's device id wins, with the ad prefix.
        assertEquals("ad860000000000001", ReadDeviceID.getReadDeviceID(app));

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00"); // what current OS versions answer
        // With no phone id and no usable MAC, the id comes from external storage, so the storage
        // must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = ReadDeviceID.getReadDeviceID(app);
        assertTrue(id, id.matches("\\d+"));
        // A second call returns the same digits, showing that the value is stored and reused.
        assertEquals(id, ReadDeviceID.getReadDeviceID(app));
    }
}
