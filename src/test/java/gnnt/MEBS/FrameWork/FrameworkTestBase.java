package gnnt.MEBS.FrameWork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.activity.SingleInitActivity;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.FrameworkProtocols;
import stub.StubServer;

/**
 * The stub in this JVM on a free port, the app's one server setting pointed at it, and the app
 * started as Android would start it: the launcher activity, then each activity it asks for. Also the
 * waiting and clicking helpers of the tests that go on from there (trade, sale, funds).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FrameworkTestBase {
    protected StubServer server;
    protected FrameworkProtocols.FrameState frame;
    /** The controller of the activity launch reached last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        // a new process: nobody logged into the trading tab, no quote connection (other test classes share the JVM)
        gnnt.MEBS.TransactionManagement.zhyh.MemoryData.getInstance().destroy();
        QuotationManager.getInstance().destory();
        server = new StubServer();
        int port = server.start(0);
        Constants.setServer("http://127.0.0.1:" + port);
        frame = server.state().part(FrameworkProtocols.FrameState.class);
    }

    @After
    public void stopServer() throws InterruptedException {
        QuotationManager.getInstance().destory();
        // requests in flight are answered first: one failing on the stopped server would show its dialog in the next test
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                Arrays.stream(stack).anyMatch(e -> e.getClassName().equals(HTTPCommunicate.class.getName())))) {
            Thread.sleep(20);
        }
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread's due work, letting its clock move on by step. */
    protected static void idle(long stepMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
    }

    /**
     * Launches SingleInitActivity and follows the activities started, until one of type target
     * shows (or a dialog, when stopAtDialog); the requests run on their own threads meanwhile.
     */
    protected Activity launch(Class<? extends Activity> target, boolean stopAtDialog) throws Exception {
        controller = Robolectric.buildActivity(SingleInitActivity.class).setup();
        Activity current = controller.get();
        long end = System.currentTimeMillis() + 20000;
        while (!target.isInstance(current)) {
            idle(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, next).setup();
                current = controller.get();
                continue;
            }
            if (stopAtDialog && dialog() != null) {
                return current;
            }
            assertTrue("start-up did not reach " + target.getSimpleName(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        idle(100);
        return current;
    }

    /** The dialog showing, or null. */
    protected static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Idles the UI thread until cond holds (requests run on their own threads). */
    protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (cond.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void click(View v) {
        ClickSpace.sClickSpaceStart = 0;
        v.performClick();
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest message dialog on screen (progress dialogs left out), or null. */
    protected static AlertDialog shownMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Waits for a message dialog, returns its text and closes it with its first button. */
    protected static String message() throws Exception {
        waitFor("dialog", () -> shownMessage() != null);
        AlertDialog d = shownMessage();
        String text = String.valueOf(shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return text;
    }
}
