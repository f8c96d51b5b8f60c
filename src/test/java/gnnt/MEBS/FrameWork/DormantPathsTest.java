/*
 * Drives framework code from the test as a caller would. heldSplash launches the app until
 * SingleInitActivity stops at the update offer, call invokes its private methods by reflection,
 * and await polls a condition with idle calls made under the lock of server.state(). Tests set
 * frame fields before launching and read the same objects afterwards to see what was recorded.
 */
package gnnt.MEBS.FrameWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.ListSelectMemberActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.SingleInitActivity;
import gnnt.MEBS.FrameWork.zhyh.adapter.FunctionAreaAdapter;
import gnnt.MEBS.FrameWork.zhyh.fragment.FunctionAreaFragment;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.FrameworkProtocols;

/** F4, F5 and F18: code nothing in the app calls yet, called as a caller would. */
public class DormantPathsTest extends FrameworkTestBase {

    /**
     * Runs after every test, failed or not, so the click target and photo list set in one test
     * never reach the next.
     */
    @After
    public void forget() {
        // the framework's memory outlives a test
        MemoryData.getInstance().setIsClickAd(null);
        MemoryData.getInstance().setModelPhotoAddressInfoList(null);
    }

    /** The splash held by the update offer, its start-up data in: where a caller of F4/F5 would run. */
    private SingleInitActivity heldSplash() throws Exception {
        // Set before launch so that the version seen during start-up is newer, which keeps the
        // splash in front.
        frame.versionNo = 2;
        return (SingleInitActivity) launch(MainActivity.class, true);
    }

    /**
     * getDeclaredMethod finds private no-argument methods declared on the runtime class only, not
     * inherited ones; an exception thrown inside arrives wrapped in InvocationTargetException.
     */
    private static void call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(target);
    }

    /**
     * Polls for up to 10 seconds; the assertion carries the label, so a timeout names the
     * condition that never held.
     */
    private void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // the UI thread runs while the stub is held: downloads it starts can't land before it checks its cache
            synchronized (server.state()) {
                if (done.getAsBoolean()) {
                    return;
                }
                idle(50);
            }
            assertTrue(what, System.currentTimeMillis() < end);
            // Sleeping outside the synchronized block gives other threads a turn at the lock
            // between rounds.
            Thread.sleep(20);
        }
    }

    @Test
    public void splashAdShowsAndCountsItsClick() throws Exception {
        // Read back below as frame.ads.get(1), the ad whose click count must rise.
        frame.ads.add(new FrameworkProtocols.Ad(2, 1, "/web/vendue.html"));
        SingleInitActivity splash = heldSplash();
        // an earlier start cached the second ad's image only: the first ad's turn falls to it
        NetWorkFile.getDrawable(splash, MemoryData.getInstance().getNPInformationURL() + "/ad/2.png");
        // Runs after the cache is filled, so the lookup it makes finds the second ad's file.
        call(splash, "getWelcomeAD");
        View skip = splash.findViewById(R.id.btn_skipping);
        await("ad shown", () -> skip.getVisibility() == View.VISIBLE);
        ImageView image = (ImageView) splash.findViewById(R.id.iv_load);
        assertNotNull(image.getDrawable());
        image.performClick();
        await("click counted", () -> frame.ads.get(1).clicks == 1);
        // The first ad stays at zero, so the click went to the ad on screen and nowhere else.
        assertEquals(0, frame.ads.get(0).clicks);
        assertTrue(MemoryData.getInstance().getIsClickAd().endsWith("/web/vendue.html"));
    }

    @Test
    public void quoteServerInfoReplyIsNoCustomMarketReply() throws Exception {
        SingleInitActivity splash = heldSplash();
        // Snapshots the file service address and the saved market update time, to compare once the
        // reply is handled.
        String files = MemoryData.getInstance().getZyhFileServiceURL();
        long version = new SharedPreferenceUtils(splash).getMarketUpdateTime();
        call(splash, "getQuotationServerInfo");
        // the stub answers at once; the start-up leaves its addresses, market version and screens alone
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(50);
        }
        assertEquals(files, MemoryData.getInstance().getZyhFileServiceURL());
        assertEquals(version, new SharedPreferenceUtils(splash).getMarketUpdateTime());
        // No activity was started, so the reply moved start-up to no other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static Drawable icon(AdapterView<?> grid, int position) {
        // getChildAt indexes laid-out child views, so positions match only while the grid is
        // unscrolled.
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.iv_icon)).getDrawable();
    }

    @Test
    public void homeGridShowsTheServersModulesAndOpensOne() throws Exception {
        // The expected names below include no mall entry, so a module set false must stay out of
        // the grid.
        frame.modules.put("MALL", false);
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        // commitNow attaches the fragment synchronously, so the grid is already in the view tree
        // for the next lookup.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new FunctionAreaFragment()).commitNow();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_home);
        await("modules", () -> grid.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((FunctionAreaAdapter.HomeGridViewVO) grid.getAdapter().getItem(i)).getName());
        }
        List<String> expected = new ArrayList<String>();
        // assertEquals on lists also compares order, so the grid must show these eight modules in
        // this sequence.
        for (int id : new int[] {R.string.home_open_account, R.string.home_trade, R.string.home_myfirm, R.string.home_updown,
                R.string.home_news, R.string.home_licai, R.string.home_economic_observation, R.string.home_notice}) {
            expected.add(main.getString(id));
        }
        assertEquals(expected, names);
        // the grid fetches each module's icon from its address and shows it (the server's icons are 64 px)
        await("icons", () -> icon(grid, 0) instanceof BitmapDrawable && icon(grid, 0).getIntrinsicWidth() == 64
                && icon(grid, names.size() - 1) instanceof BitmapDrawable && icon(grid, names.size() - 1).getIntrinsicWidth() == 64);
        // Clicks position 0, which is the open-account cell in the expected list, passing no view
        // and id 0.
        grid.performItemClick(null, 0, 0);
        assertEquals(ListSelectMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
