/*
 * Calls the bridge plugins the way a page inside NewTabActivity does, through the activity's own
 * chrome client, against pages served by a StubServer under /web/. Each test opens a fresh
 * NewTabActivity with NewTabActivity.newIntent and drops the JSBridge singleton afterwards. A
 * plugin answers either at once, as the JsPromptResult text, or with an empty reply followed by a
 * javascript:JSBridge.response('s1', ...) call evaluated on the WebView, which lastResponse
 * unpacks. Work that runs on the bridge's async thread is awaited through awaitAsync. The static
 * msg and chooser helpers are shared with MainWebTabsTest.
 */
package gnnt.MEBS.JSBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.plugin.NewTabActivity;
import gnnt.MEBS.JSBridge.plugin.ToastPlugin;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/**
 * The bridge as a page in NewTabActivity calls it: prompt(JSON) through the activity's own chrome client.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTabBridgeTest {

    static StubServer server;
    /**
     * Ends in "/web/" so a page name such as "home.html" can be appended directly.
     */
    static String base;

    Activity activity;
    WebView webView;

    @BeforeClass
    public static void startStub() throws Exception {
        server = new StubServer();
        base = "http://127.0.0.1:" + server.start(0) + "/web/";
    }

    @AfterClass
    public static void stopStub() {
        server.stop();
    }

    @After
    public void tearDown() {
        JSBridge.destroy();
    }

    private void open(String url, String title) {
        // A null title is allowed; the tab then shows the loading title string, as
        // newTabOpensPageWithTitleAndButtons checks.
        activity = Robolectric.buildActivity(NewTabActivity.class,
                NewTabActivity.newIntent(RuntimeEnvironment.getApplication(), title, url)).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
    }

    /** What the page's JSBridge.call sends: params as JSON text inside the message. */
    static String msg(String action, String params) {
        // params goes in as a string, so Gson escapes its quotes: params {} is sent as
        // "params":"{}".
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("sid", "s1");
        o.addProperty("params", params);
        return o.toString();
    }

    /** Answers the prompt the way the WebView would; returns the reply JSON ("" = async, null = not consumed). */
    private String prompt(String message) {
        final String[] ret = {null};
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                ret[0] = ((JsPromptResult) r).getStringResult();
                // A completed result with no string is turned into "", so callers can tell an
                // asynchronous answer ("") from an unconsumed prompt (null).
                if (ret[0] == null) {
                    ret[0] = "";
                }
            }
        });
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // false means the bridge did not take the message and the WebView would show its own
        // prompt dialog.
        boolean consumed = client.onJsPrompt(webView, webView.getUrl(), message, "", result);
        return consumed ? ret[0] : null;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static void assertReply(String reply, int code, String message) {
        JsonObject o = json(reply);
        // The whole reply is passed as the assertion message so a failure prints the JSON.
        assertEquals(reply, code, o.get("returnCode").getAsInt());
        assertEquals(message, o.get("message").getAsString());
    }

    /** The async answer the app sends back through JSBridge.response('s1', ...). */
    private JsonObject lastResponse() {
        // Idling first lets callbacks posted to the main looper evaluate their script before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.startsWith("javascript:JSBridge.response('s1','"));
        // Cuts the prefix and the closing "')" and undoes the escaping:
        // javascript:JSBridge.response('s1','{\"returnCode\":0}') becomes {"returnCode":0}.
        String arg = js.substring("javascript:JSBridge.response('s1','".length(), js.length() - 2);
        return json(arg.replace("\\\"", "\"").replace("\\'", "'"));
    }

    @Test
    public void newTabOpensPageWithTitleAndButtons() {
        open(base + "home.html", null);
        assertEquals(base + "home.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // No title was given, so the loading title is shown.
        assertEquals(activity.getString(R.string.new_tab_title_loading),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // A newTab with url and title answers 0 at once and starts another NewTabActivity, which
        // is built here to check its page and title; its close button finishes it.
        assertReply(prompt(msg("newTab", "{\"url\":\"" + base + "second.html\",\"title\":\"Second\"}")), 0, "");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTabActivity.class.getName(), next.getComponent().getClassName());
        NewTabActivity tab = Robolectric.buildActivity(NewTabActivity.class, next).setup().get();
        assertEquals(base + "second.html", shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Second", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        tab.findViewById(R.id.imgBtn_close).performClick();
        assertTrue(tab.isFinishing());

        // newTab without url is refused with -1 and the url message.
        assertReply(prompt(msg("newTab", "{}")), -1, "url 不能为空");
    }

    @Test
    public void toastShowsMessage() {
        open(base + "home.html", "Home");
        // The toast shows the message; gravity "top" is accepted, and a missing message is
        // refused.
        assertReply(prompt(msg("toast", "{\"message\":\"hi\",\"gravity\":\"top\"}")), 0, "");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertReply(prompt(msg("toast", "{}")), -1, "message 不能为空");
    }

    @Test
    public void alertAnswersWithTheClickedButton() {
        open(base + "home.html", "Home");
        // alert answers asynchronously (""), and its dialog exists only after the looper is idled.
        assertEquals("", prompt(msg("alert", "{\"message\":\"Sure?\",\"negativeText\":\"No\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_title), shadowOf(dialog).getTitle().toString());
        // a second alert while this one is open is refused
        prompt(msg("alert", "{\"message\":\"again\"}"));
        assertEquals("Plugin is running or stop", lastResponse().get("message").getAsString());

        // Clicking the negative button sends returnCode 0 with clickType "negative" in params.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JsonObject r = lastResponse();
        assertEquals(0, r.get("returnCode").getAsInt());
        assertEquals("negative", r.getAsJsonObject("params").get("clickType").getAsString());
    }

    @Test
    public void storageKeepsValues() {
        open(base + "home.html", "Home");
        // The value holds a single quote to check that it comes back unchanged through the JSON
        // reply.
        assertReply(prompt(msg("storage", "{\"type\":\"set\",\"key\":\"k\",\"value\":\"v'1\"}")), 0, "");
        String got = prompt(msg("storage", "{\"type\":\"get\",\"key\":\"k\"}"));
        assertEquals("v'1", json(got).getAsJsonObject("params").get("value").getAsString());
        // A key never set reads back as "" rather than an error.
        assertEquals("", json(prompt(msg("storage", "{\"type\":\"get\",\"key\":\"none\"}")))
                .getAsJsonObject("params").get("value").getAsString());
        // An unknown type and a missing key are each refused with -1 and their own message.
        assertReply(prompt(msg("storage", "{\"type\":\"x\",\"key\":\"k\"}")), -1, "无效的type:x");
        assertReply(prompt(msg("storage", "{\"type\":\"get\"}")), -1, "key 不能为空");
    }

    @Test
    public void statusBarColourAndText() {
        open(base + "home.html", "Home");
        // "#FF0000" becomes the opaque ARGB 0xFFFF0000, and isDarkText true sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        assertReply(prompt(msg("statusBar", "{\"color\":\"#FF0000\",\"isDarkText\":true}")), 0, "");
        assertEquals(0xFFFF0000, activity.getWindow().getStatusBarColor());
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // A named colour works too ("green" gives 0xFF00FF00); with isDarkText absent the
        // light-status-bar flag is cleared.
        assertReply(prompt(msg("statusBar", "{\"color\":\"green\"}")), 0, "");
        assertEquals(0xFF00FF00, activity.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0);
        // A colour name that cannot be parsed is refused with -1.
        assertReply(prompt(msg("statusBar", "{\"color\":\"nope\"}")), -1, "未知的颜色值");
    }

    @Test
    public void saveImageAsksPermissionThenDownloads() throws Exception {
        open(base + "home.html", "Home");
        String save = msg("saveImage", "{\"imgUrl\":\"" + base + "img.png?size=32\"}");
        // refused permission: hint toast and -2
        assertEquals("", prompt(save));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Denying (-1 is PERMISSION_DENIED) yields returnCode -2 and the permission hint toast.
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(-2, lastResponse().get("returnCode").getAsInt());
        assertEquals(activity.getString(R.string.save_image_permission_hint), ShadowToast.getTextOfLatestToast());

        // With the permission already granted the download starts straight away on the async
        // thread, and awaitAsync picks up its answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("", prompt(save));
        assertEquals(0, awaitAsync().get("returnCode").getAsInt());

        // An image the stub does not have ends in the download-failed message.
        prompt(msg("saveImage", "{\"imgUrl\":\"" + base + "missing.png\"}"));
        assertEquals("图片下载失败", awaitAsync().get("message").getAsString());
    }

    /** SaveImage runs on AsyncJSThread; wait for it, then deliver the main-thread callback. */
    private JsonObject awaitAsync() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch is posted to the same async handler behind the download, and a Handler runs
        // its queue in order, so it counts down only after the download's work has run;
        // lastResponse then delivers the main-thread callback.
        JSBridge.getInstance().getExecutor().getAsyncHandler().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return lastResponse();
    }

    @Test
    public void dispatchErrors() {
        open(base + "home.html", "Home");
        // An action with no registered plugin is refused with its name in the message.
        assertReply(prompt(msg("nope", "{}")), -1, "Not found the 'nope' plugin");
        // params that are not JSON, or missing
        assertReply(prompt(msg("toast", "not json")), -1, "请求参数解析失败");
        assertReply(prompt("{\"action\":\"toast\",\"sid\":\"s1\"}"), -1, "请求参数解析失败");
        // a message that is not JSON, or has no action, is left to the WebView's own prompt
        assertNull(prompt("hello"));
        assertNull(prompt("{\"sid\":\"s1\",\"params\":\"{}\"}"));
        // a host's plugin must name its action
        try {
            // Registering a plugin with an empty action name must throw IllegalArgumentException;
            // reaching fail() means it did not.
            JSBridge.getInstance().getJSPluginManager().registerPlugin(new ToastPlugin() {
                @Override
                public String getActionName() {
                    return "";
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fileInputPicksImagesOnly() {
        open(base + "home.html", "Home");
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        final Uri[][] picked = {null};
        ValueCallback<Uri[]> cb = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        };
        // A non-image accept type is refused with a toast, and the callback is not taken.
        assertFalse(client.onShowFileChooser(webView, cb, chooser(".pdf")));
        assertEquals(activity.getString(R.string.unsupport_file_type), ShadowToast.getTextOfLatestToast());

        assertTrue(client.onShowFileChooser(webView, cb, chooser("image/*")));
        // The permissions asked for are granted, after which an ACTION_CHOOSER intent is started
        // for result and its result Uri reaches the callback.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{0, 0});
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri img = Uri.parse("file:///sdcard/a.png");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(img));
        assertEquals(img, picked[0][0]);
    }

    /**
     * Only the accept type varies; the other values are fixed: MODE_OPEN, no capture, and null
     * title, file name hint and intent.
     */
    static WebChromeClient.FileChooserParams chooser(final String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
