/*
 * Drives the my-commodities tab, the gainers/losers ranking page and the stored quotation settings
 * through Robolectric activities wired to the quote socket that the base class starts before each
 * test. Each test starts with the manager holding the four commodities A001–A004 and no commodity
 * picked as the user's own, so the first test can expect an empty list before it adds one from a
 * commodity detail screen. Data passes between the screens only through QuotationManager and its
 * settings, which the tests read back after each step.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.TableListView.TableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's my-commodities tab, the gainers/losers ranking and the quotation settings. */
@RunWith(RobolectricTestRunner.class)
public class MyCommodityTest extends QuotationTestBase {

    /**
     * A commodity added on the detail screen must show up in the list with a quote, and a long
     * press on its row must remove it again; the list, the toast and the manager's flag must all
     * agree.
     */
    @Test
    public void addFromDetailThenRemoveByLongPress() throws Exception {
        // The list starts empty because nothing has been added in this run, so the empty view
        // shows the no-commodity text.
        Fragment mine = openTab(false);
        final TableListView list = table(mine).getQuotationListView();
        assertEquals(0, list.getCount());
        assertEquals(activity.getString(R.string.hq_no_my_commodity), table(mine).getEmptyView().getText().toString());

        // The extras come from CommodityDetailActivity.getIntentBundle, for commodity A003 of
        // quote market "1" in minute-line mode, so the test never relies on the extra keys.
        Intent intent = new Intent(activity, CommodityDetailActivity.class)
                .putExtras(CommodityDetailActivity.getIntentBundle(-100, "1", "A003", E_KLineOrMin.MINLINE, null, false));
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        // The button is found by its label, and clicking it flips the label to the remove text,
        // which shows the add was taken.
        TextView add = findText(detail.getWindow().getDecorView(), "加自选");
        add.performClick();
        assertEquals("删自选", add.getText().toString());
        // Finishing the detail screen leaves the MainActivity that openTab built, still held in
        // activity.
        detail.finish();

        ((MainActivity) activity).rdBtnHq.performClick();
        ((MainActivity) activity).rdBtnZXuan.performClick();
        // The wait needs three things: one row, a price above zero (a quote arrived, not only the
        // id) and one row view laid out. The long press below needs getChildAt(0).
        waitFor(() -> list.getCount() == 1 && adapter(list).getItem(0).curPrice > 0 && list.getChildCount() == 1);
        assertEquals("A003", adapter(list).getItem(0).commodityID);

        // The long-press listener is called directly for the first row; position 0 and id 0 pick
        // that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(0, list.getCount());
        assertEquals("已删除自选商品 A003", ShadowToast.getTextOfLatestToast());
        // isHasMyCommodity turning false shows the removal reached the manager's own list, not
        // only the adapter.
        assertFalse(QuotationManager.getInstance().isHasMyCommodity(activity));
    }

    /**
     * The ranking must sort by change rate, highest first by default and lowest first on the
     * losers tab. It must store that choice in the settings and fetch again after being hidden and
     * shown.
     */
    @Test
    public void rankingSortsByChangeRateBothWays() throws Exception {
        Fragment rank = show(QuotationManager.getInstance().getMarketSortView());
        final TableListView list = find(rank.getView(), TableListView.class);
        // Each loop compares neighbouring pairs, so three comparisons cover all four rows.
        waitFor(() -> list.getCount() == 4);
        for (int i = 1; i < 4; i++) {
            assertTrue(rate(adapter(list).getItem(i - 1)) >= rate(adapter(list).getItem(i)));
        }
        ((RadioButton) findText(rank.getView(), "跌幅榜")).setChecked(true);
        // The wait ends once the first row's rate is below the fourth's, the sign that the
        // reversed order has arrived; the loop then checks that every pair ascends.
        waitFor(() -> rate(adapter(list).getItem(0)) < rate(adapter(list).getItem(3)));
        for (int i = 1; i < 4; i++) {
            assertTrue(rate(adapter(list).getItem(i - 1)) <= rate(adapter(list).getItem(i)));
        }
        // The chosen direction is kept in the quotation settings as the string "fall".
        assertEquals("fall", QuotationManager.getInstance().getQuotationSettings(activity).getMarketSort());

        // hidden for a while and shown again, the ranking is asked for anew
        rank.getFragmentManager().beginTransaction().hide(rank).commitNow();
        // uptimeMillis is the clock that waitFor advances through idleFor, so this takes 6000 / 20
        // = 300 looper steps, each with a 10 ms real sleep: about 3 s of wall time, inside
        // waitFor's 15 s limit.
        final long hiddenUntil = SystemClock.uptimeMillis() + 6000; // past one interval, its reply in
        waitFor(() -> SystemClock.uptimeMillis() >= hiddenUntil);
        rank.getFragmentManager().beginTransaction().show(rank).commitNow();
        // The current first row is kept by identity; a different object in slot 0 proves a fresh
        // reply replaced the list after the show.
        final MyCommodityQuote shown = adapter(list).getItem(0);
        waitFor(() -> adapter(list).getItem(0) != shown);
    }

    /**
     * Settings saved once must survive a later save of null, and style 1 must give the quotes list
     * the dark background.
     */
    @Test
    public void settingsAreKeptAndStyleReachesTheList() throws Exception {
        // A plain FragmentActivity is enough to supply the Context that the settings calls take.
        activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        QuotationSettingVO settings = new QuotationSettingVO();
        settings.setStyle(1);
        settings.setAskDataForTimeSpace(5000);
        settings.setMyCommodity("");
        settings.setMarketSort("fall");
        QuotationManager.getInstance().setQuotationSettingVO(activity, settings);
        // The null save comes after the real one; the three asserts that follow require the
        // earlier values to still be readable.
        QuotationManager.getInstance().setQuotationSettingVO(activity, null);
        QuotationSettingVO read = QuotationManager.getInstance().getQuotationSettings(activity);
        assertEquals(1, read.getStyle());
        assertEquals(5000, read.getAskDataForTimeSpace());
        assertEquals("fall", read.getMarketSort());

        // openTab builds a new MainActivity and replaces activity, so the dark colour can only
        // come from the style saved above.
        Fragment quotes = openTab(true);
        ColorDrawable background = (ColorDrawable) table(quotes).getQuotationListView().getBackground();
        assertEquals(activity.getResources().getColor(R.color.hq_background_dark), background.getColor());
    }
}
