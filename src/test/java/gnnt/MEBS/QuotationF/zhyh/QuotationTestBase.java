package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.TableListView.TableListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * The quotation module against the stub's quote socket: QuotationManager started as the framework
 * does (init with the quote server of the custom-market reply, then the commodity ids); the tabs
 * opened through MainActivity's bottom buttons.
 */
public abstract class QuotationTestBase {
    protected StubServer server;
    protected FragmentActivity activity;

    @Before
    public void startStub() throws Exception {
        System.setProperty("stub.quoteTickMs", "200");
        server = new StubServer();
        server.start(0);
        QuotationManager.getInstance().destory(); // a new run: nothing left from earlier tests
        QuotationManager.getInstance().init(null, startInfo(server.state().ports.get("quote"), 10));
        QuotationManager.getInstance().initCommodityData(Arrays.asList("A001", "A002", "A003", "A004"));
    }

    @After
    public void stopStub() {
        QuotationManager.getInstance().destory();
        server.stop();
    }

    /** The start info QuotationServerDealUtil builds: the sale market 1 (quote market "1") per trade mode, mapped trade types. */
    protected QuotationStartInfoVO startInfo(int port, int... tradeModes) {
        QuotationStartInfoVO info = new QuotationStartInfoVO();
        info.setIp(server.state().host);
        info.setSocketPort(port);
        int[] types = new int[tradeModes.length];
        for (int i = 0; i < tradeModes.length; i++) {
            QuotationStartInfoVO.FrameMarketInfo market = new QuotationStartInfoVO.FrameMarketInfo();
            market.marketID = 1;
            market.hqMarketID = "1";
            market.tradeType = tradeModes[i];
            info.getMarketList().add(market);
            int m = tradeModes[i];
            types[i] = m == 8 || m == 10 ? 1 : m == 9 || m == 12 ? 4 : m == 11 ? 3 : m;
        }
        info.setTradeTypes(types);
        info.setSingleMarket(true);
        return info;
    }

    /** MainActivity as the start-up leaves it (a new run), showing the quotes or my-commodities tab. */
    protected Fragment openTab(boolean quotes) throws Exception {
        MemoryData.getInstance().init();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = main;
        (quotes ? main.rdBtnHq : main.rdBtnZXuan).performClick();
        final String tag = quotes ? "hq_tag" : "myhq_tag";
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next activity the app started of this type (others started meanwhile are skipped). */
    protected Intent started(Class<?> type) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Adds a page to a content container, as MainActivity adds its tabs. */
    protected <T extends Fragment> T show(T fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), fragment, "hq_tag").commitNow();
        return fragment;
    }

    protected static MyCommodityView table(Fragment fragment) {
        return (MyCommodityView) fragment.getView().findViewById(R.id.myCommodityView);
    }

    protected static MyCommodityAdapter adapter(TableListView list) {
        return (MyCommodityAdapter) list.getAdapter();
    }

    /** The first view of the type under root (depth first). */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The first TextView (or subclass) under root showing text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Change rate as the quote list sorts it: 0 for a row not quoted yet. */
    protected static float rate(MyCommodityQuote q) {
        return q.yesterBalancePrice == 0 ? 0 : (q.curPrice - q.yesterBalancePrice) / q.yesterBalancePrice;
    }

    /** Runs the main looper (20 ms steps of its clock) until the condition holds, at most 15 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
