/*
 * Checks how a reply travels from a pool thread back to an activity: a task posts it through the
 * IPostRepVOToUI it was built with, Screen passes it to its PostRepVOToUIHandler, and the listener
 * is expected to receive it on the main looper's thread. One test runs a ComCommunicateTask
 * against a StubServer through MemoryData's queue and expects one reply with the progress dialog
 * closed. Another fills a pool that has one queue place, to show that an immediate task and an
 * overflowing task both still run. The last destroys the screen after posting and expects nothing
 * delivered.
 */
package gnnt.MEBS.IPostRepVOToUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.Task.ComCommunicateTask;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.RecommendfirmQueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** A queued communicate task's reply reaches the screen's listener on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskToUITest {

    /** A screen as the modules' base activities build it: a handler made in onCreate, detached in onDestroy. */
    public static class Screen extends Activity implements IPostRepVOToUI, OnReceiveRepVOListener {
        /**
         * Built in onCreate, so a task can post to the screen only after the activity has been
         * created.
         */
        PostRepVOToUIHandler handler;
        final List<RepVO> received = new ArrayList<RepVO>();
        /**
         * Recorded so the test can compare it with the main looper's thread.
         */
        Thread receivedOn;

        @Override
        protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            handler = new PostRepVOToUIHandler();
            handler.setOnReceiveRepVOListener(this);
        }

        @Override
        protected void onDestroy() {
            // Clearing the listener before destruction is what the last test relies on to see a
            // late reply dropped.
            handler.setOnReceiveRepVOListener(null);
            super.onDestroy();
        }

        public void postRepVOToUI(RepVO repVO) {
            // Called from the pool thread; the handler carries the reply over to the main looper.
            handler.postRepVOToUI(repVO);
        }

        public Activity getActivity() {
            return this;
        }

        public void onReceiveRepVO(RepVO repVO) {
            received.add(repVO);
            receivedOn = Thread.currentThread();
        }
    }

    /** Posts its reply from the pool thread after an optional wait, as the modules' communicate tasks do. */
    static class ReplyTask extends Task {
        /**
         * An empty anonymous subclass, so each task posts its own reply object.
         */
        final RepVO reply = new RepVO() { };
        final boolean immediate;
        /**
         * run waits on hold for up to 5 seconds; a latch of 0 lets the task go on at once.
         */
        final CountDownLatch hold;
        /**
         * Counted down only after the reply is posted, so a successful await shows that the task
         * ran to its end.
         */
        final CountDownLatch done = new CountDownLatch(1);

        ReplyTask(IPostRepVOToUI ui, boolean immediate, CountDownLatch hold) {
            super(ui);
            this.immediate = immediate;
            this.hold = hold;
        }

        public boolean needExecuteImmediate() {
            return immediate;
        }

        public String info() {
            return "reply task";
        }

        public void run() {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the task without posting, which leaves done
                // uncounted.
                return;
            }
            // The inherited dialog field is null when showProgressDialog made none, as with type
            // 1.
            if (dialog != null) {
                dialog.dismiss();
            }
            postRepVOToUI.postRepVOToUI(reply);
            done.countDown();
        }
    }

    private static ThreadPool onePlaceQueuePool() {
        // The ArrayBlockingQueue has one place, so while one task runs, a second fills the queue
        // and a third overflows.
        return ThreadPoolFactory.newDynamicThreadPool(1, 1, 100, 2, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(1));
    }

    @Test
    public void replyOfQueuedTaskReachesListenerOnUiThread() throws Exception {
        StubServer stub = new StubServer();
        String url = "http://127.0.0.1:" + stub.start(0) + "/report-frontend/mobileHttpServlet";
        try {
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
            ComCommunicateTask task = new ComCommunicateTask(screen, new RecommendfirmQueryReqVO(), url);
            task.setDialogType(0); // progress dialog that blocks the user
            task.showProgressDialog();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // Queued on MemoryData's pool; the reply comes back through the screen's handler.
            MemoryData.getInstance().addTask(task);
            // Up to 100 rounds of 50 ms, about five seconds: sleeping gives the pool thread time,
            // and idling the main looper lets the posted reply be delivered.
            for (int i = 0; i < 100 && screen.received.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, screen.received.size());
            assertTrue(screen.received.get(0) instanceof RecommendfirmQueryRepVO);
            assertSame(Looper.getMainLooper().getThread(), screen.receivedOn);
            // The progress dialog shown before the task was queued must be closed by the time the
            // reply has arrived.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void immediateTaskSkipsTheQueueAndFullQueueLosesNoTask() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ThreadPool pool = onePlaceQueuePool();
        CountDownLatch hold = new CountDownLatch(1);
        ReplyTask busy = new ReplyTask(screen, false, hold);
        ReplyTask queued = new ReplyTask(screen, false, hold);
        // overflow and immediate get latches that are already open, so they run at once; busy and
        // queued share hold and stay blocked until it opens.
        ReplyTask overflow = new ReplyTask(screen, false, new CountDownLatch(0));
        ReplyTask immediate = new ReplyTask(screen, true, new CountDownLatch(0));
        immediate.setDialogType(1); // no dialog
        immediate.showProgressDialog();
        // With type 1 no dialog is created, so Robolectric has none recorded.
        assertNull(ShadowDialog.getLatestDialog());

        pool.addTask(busy);
        pool.addTask(queued); // the one queue place
        pool.addTask(overflow); // must not throw on the UI thread, and still runs
        pool.addTask(immediate);
        // Both finish while busy is still blocked, so neither waited behind it.
        assertTrue(immediate.done.await(5, TimeUnit.SECONDS));
        assertTrue(overflow.done.await(5, TimeUnit.SECONDS));
        // Each held task still has done at 1, summing to 2: neither finished before hold opened.
        assertEquals(2, queued.done.getCount() + busy.done.getCount());

        // Opening hold lets the two blocked tasks go on and post their replies.
        hold.countDown();
        assertTrue(queued.done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Four tasks each posted one reply, and this count is checked after the main looper has
        // been idled.
        assertEquals(4, screen.received.size());
        pool.exit();
    }

    @Test
    public void replyAfterScreenIsDestroyedIsDropped() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Posted while the screen is alive; the test expects it never to reach received once the
        // screen is destroyed.
        screen.postRepVOToUI(new RepVO() { });
        // Destroying runs onDestroy, which clears the handler's listener before the looper is
        // idled below.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.received.size());
    }
}
