/*
 * Drives MainActivity under Robolectric against a local StubServer to check its web tab: which URL
 * the shared WebView loads for each radio tab, back handling, file picking, links to other apps,
 * and bridge actions sent through the chrome client's onJsPrompt. The stub starts once for the
 * class, and Constants points at it before any activity is built. Each test relaunches
 * MainActivity with fresh MemoryData and drops the JSBridge singleton afterwards. Bridge calls go
 * in through prompt(), then the main looper is idled so posted work runs before assertions read
 * the shadow WebView's last loaded URL or evaluated script.
 */
package gnnt.MEBS.JSBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.plugin.NewTabActivity;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.StubServer;

/**
 * The home and auction tabs as MainActivity builds them: one BridgeWebFragment whose page calls the
 * bridge through prompt(JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebTabsTest {

    /**
     * Shared by every test of the class; started before the first test and stopped after the last.
     */
    static StubServer server;

    ActivityController<MainActivity> controller;
    MainActivity main;
    WebView webView;

    @BeforeClass
    public static void startStub() throws Exception {
        server = new StubServer();
        // Whatever start(0) returns is used as the port, so HOME_URL, VENDUE_URL and the other
        // Constants addresses resolve to the stub.
        Constants.setServer("http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopStub() {
        server.stop();
    }

    @Before
    public void launch() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Also used by the notification test to relaunch with the notification's click intent instead
     * of the plain launch intent.
     */
    private void launch(Intent intent) {
        // what the start-up (SingleInitActivity) does before it opens MainActivity; no trader left from other tests
        MemoryData.getInstance().init();
        // Dropping the trade MemoryData leaves no logged-in trader, which vendueTabNeedsLogin
        // relies on for its first click.
        gnnt.MEBS.TransactionManagement.zhyh.MemoryData.getInstance().destroy();
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // afterwards lets the work it posts, such as the first page load, run.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) main.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        // JSBridge is a process-wide singleton, so without this the plugins and pending state of
        // one test would reach the next.
        JSBridge.destroy();
    }

    /**
     * Builds the JSON a page sends: the action, a fixed sid "s1", and params as JSON text held in
     * a string property, not as a nested object.
     */
    private String prompt(String action, String params) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("sid", "s1");
        o.addProperty("params", params);
        // One-element array because the anonymous receiver can only capture effectively final
        // locals; it stays null if the result is never completed.
        final String[] ret = {null};
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                ret[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // The chrome client must consume the prompt (return true); idling afterwards lets the
        // plugin's main-thread work complete the result before ret is read.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), o.toString(), "", result));
        shadowOf(Looper.getMainLooper()).idle();
        return ret[0];
    }

    /**
     * Reads returnCode from a reply; these tests expect 0 for an accepted call and -1 for a
     * refused one.
     */
    private static int code(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("returnCode").getAsInt();
    }

    private boolean checked(int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void homeTabShowsHomePage() throws Exception {
        assertTrue(checked(gnnt.MEBS.FrameWork.R.id.rdbtn_main));
        assertEquals(Constants.HOME_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // 去交易 is offered for each commodity that can be traded, with its id; 白糖 (about to delist) is not
        String page = new java.util.Scanner(new java.net.URL(Constants.HOME_URL).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains(">去交易 茶叶<") && page.contains("commodityId:'A002'") && !page.contains("去交易 白糖"));
    }

    @Test
    public void vendueTabNeedsLogin() throws Exception {
        // With no trader logged in, the auction tab is not shown; the trade tab ends up checked
        // instead.
        main.findViewById(gnnt.MEBS.FrameWork.R.id.rdbtn_vendue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(gnnt.MEBS.FrameWork.R.id.rdbtn_trade));

        // a trader logged in (the state a trade login leaves): the auction page of that trader
        long sid = server.state().openSession(server.state().findTrader("t001"));
        gnnt.MEBS.TransactionManagement.zhyh.MemoryData trade = gnnt.MEBS.TransactionManagement.zhyh.MemoryData.getInstance();
        TradeMangerExtVO ext = new TradeMangerExtVO();
        ext.setTradeVO(new TradeMangerVO(new MarketVO("1", "m", null, true), null, "t001", null));
        ext.setSessonId(String.valueOf(sid));
        ext.setLoginCheckModuleId("99");
        trade.getLoginTradesMap().put(ext.getTradeVO().getTradeUniqueTag(), ext);
        trade.setCurrentTradeTag(ext.getTradeVO().getTradeUniqueTag());
        try {
            main.findViewById(gnnt.MEBS.FrameWork.R.id.rdbtn_vendue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The auction URL carries the trader, the session and the login-check module id as
            // query parameters; a session id of 5 would give
            // "?userId=t001&sessionId=5&moduleId=99".
            String url = Constants.VENDUE_URL + "?userId=t001&sessionId=" + sid + "&moduleId=99";
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertTrue(webView.isShown());
            String page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("张三"));
        } finally {
            // Cleared in finally so a failed assertion does not leave this trader marked current.
            trade.setCurrentTradeTag(null);
        }
    }

    @Test
    public void backGoesBackInsideThePage() {
        // Marks the page as having history, so the back press must call goBack exactly once and
        // leave the activity running.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void hiddenPageIsBlanked() {
        // Leaving the home tab loads about:blank into the WebView; coming back loads HOME_URL
        // again rather than showing the old page.
        main.findViewById(gnnt.MEBS.FrameWork.R.id.rdbtn_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        main.findViewById(gnnt.MEBS.FrameWork.R.id.rdbtn_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.HOME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fileInputOnTheHomePagePicksAnImage() {
        final Uri[][] picked = {null};
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, v -> picked[0] = v,
                NewTabBridgeTest.chooser("image/*")));
        // the tab asks and starts the chooser; the answers come back through MainActivity
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both requested permissions are granted (0 is PERMISSION_GRANTED); the Uri in the
        // chooser's result then reaches the callback as its first element.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri img = Uri.parse("file:///sdcard/b.png");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(img));
        assertEquals(img, picked[0][0]);
    }

    @Test
    public void otherSchemesGoToOtherApps() {
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        // no app for it: dropped, still kept out of the WebView
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "dialer";
        ri.activityInfo.name = "Dial";
        // Registering a handler for the same ACTION_VIEW intent lets the package manager resolve
        // it, so the second call starts an activity whose data is the tel: Uri.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(tel, ri);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(Uri.parse("tel:4000000000"), shadowOf(main).getNextStartedActivity().getData());
        // An http URL returns false, so the WebView loads it itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Constants.VENDUE_URL));
    }

    @Test
    public void notificationIsPostedAndOpensThePage() {
        // params contains a single quote to check its escaping in the later script; with no
        // requestCode the notification is found under tag "plugin" and id 1, and no title gives
        // the default title string.
        assertEquals(0, code(prompt("notification", "{\"message\":\"m\",\"params\":\"p'1\"}")));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("plugin", 1);
        assertEquals("m", shadowOf(n).getContentText().toString());
        assertEquals(main.getString(R.string.notification_default_title), shadowOf(n).getContentTitle().toString());

        // the click reopens MainActivity; once its page has loaded the page hears of it
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        controller.pause().stop().destroy();
        JSBridge.destroy();
        launch(click);
        // Only after the page finishes loading is the click passed to the page; the quote is
        // escaped, so params p'1 arrives as the literal 'p\'1'.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.HOME_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JSBridge.onNotificationClick('p\\'1')", shadowOf(webView).getLastEvaluatedJavascript());

        // A notification without a message is refused.
        assertEquals(-1, code(prompt("notification", "{}")));

        // newTab, tapped while the app shows another tab: the running main screen reloads the home page,
        // which opens params as a page of its own
        String second = Constants.HOME_URL.replace("home", "second");
        // requestCode "2" becomes notification id 2; the click intent must be immutable.
        assertEquals(0, code(prompt("notification", "{\"message\":\"m2\",\"requestCode\":\"2\",\"newTab\":true,\"params\":\"" + second + "\"}")));
        Notification n2 = shadowOf(nm).getNotification("plugin", 2);
        assertTrue((shadowOf(n2.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The trade tab is shown first, then the click reaches the running activity through
        // newIntent: it checks the home tab, reloads HOME_URL and, once that page finishes, starts
        // NewTabActivity with params as its URL.
        main.findViewById(gnnt.MEBS.FrameWork.R.id.rdbtn_trade).performClick();
        controller.newIntent(shadowOf(n2.contentIntent).getSavedIntent());
        assertTrue(checked(gnnt.MEBS.FrameWork.R.id.rdbtn_main));
        assertEquals(Constants.HOME_URL, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.HOME_URL);
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(second, tab.getStringExtra(NewTabActivity.EXTRA_URL));
    }

    @Test
    public void notificationFromANewTabReopensThatTab() {
        String second = Constants.HOME_URL.replace("home", "second");
        // A tab opened from the home page; webView is redirected to the tab's view so prompt()
        // goes through the tab's own chrome client.
        assertEquals(0, code(prompt("newTab", "{\"url\":\"" + second + "\"}")));
        NewTabActivity tab = Robolectric.buildActivity(NewTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        webView = (WebView) tab.findViewById(R.id.webView);
        assertEquals(0, code(prompt("notification", "{\"message\":\"m\",\"requestCode\":\"3\",\"params\":\"p3\"}")));
        // The tab is finished before the click, so the click must rebuild a NewTabActivity on the
        // same URL rather than return to MainActivity.
        tab.finish();
        // the tap opens the tab's page again, which hears of it once loaded
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("plugin", 3);
        tab = Robolectric.buildActivity(NewTabActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        webView = (WebView) tab.findViewById(R.id.webView);
        assertFalse(tab.isFinishing());
        assertEquals(second, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JSBridge.onNotificationClick('p3')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void jumpOpensNativeScreens() {
        // "commodity" switches to the trade tab; "vendue" is accepted even with no trader logged
        // in; an unknown page is refused with -1.
        assertEquals(0, code(prompt("jump", "{\"page\":\"commodity\"}")));
        assertTrue(checked(gnnt.MEBS.FrameWork.R.id.rdbtn_trade));
        assertEquals(0, code(prompt("jump", "{\"page\":\"vendue\"}")));
        assertEquals(-1, code(prompt("jump", "{\"page\":\"x\"}")));
    }
}
