package gnnt.MEBS.FrameWork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.activity.SingleInitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.FrameworkProtocols;
import stub.StubServer;

/**
 * The stub in this JVM on a free port, the app's one server setting pointed at it, and the app
 * started as Android would start it: the launcher activity, then each activity it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FrameworkTestBase {
    protected StubServer server;
    protected FrameworkProtocols.FrameState frame;

    @Before
    public void startServer() throws Exception {
        // a new process: nobody logged into the trading tab (other test classes share the JVM)
        gnnt.MEBS.TransactionManagement.zhyh.MemoryData.getInstance().destroy();
        server = new StubServer();
        int port = server.start(0);
        Constants.setServer("http://127.0.0.1:" + port);
        frame = server.state().part(FrameworkProtocols.FrameState.class);
    }

    @After
    public void stopServer() {
        server.stop();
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
        Activity current = Robolectric.buildActivity(SingleInitActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!target.isInstance(current)) {
            idle(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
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
}
