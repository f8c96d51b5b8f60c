/*
 * Exercises MainActivity's quotes tab against the quote socket: the list filling and updating,
 * sorting by column title, the trade-type tabs, refresh, the search screen and the server toast.
 * Each test first calls openQuotes, which opens the tab and waits until the first row is laid out
 * with a price and A001's name, so later reads of rows and title views see real data. Checks read
 * both the adapter's quote objects and the RowView children, so agreement between the two shows
 * the data reached the views.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.fragment.UserQuoteFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's quotes tab (QuotationManager.getQuoteView). */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest extends QuotationTestBase {
    /**
     * Set by openQuotes, which each test calls first.
     */
    private UserQuoteFragment fragment;
    private TableListView list;

    private void openQuotes() throws Exception {
        fragment = (UserQuoteFragment) openTab(true);
        list = table(fragment).getQuotationListView();
        // The wait needs a laid-out child, a positive price and the first commodity's name text;
        // later reads of getChildAt(0) and its columns depend on that.
        waitFor(() -> list.getChildCount() > 0 && adapter(list).getItem(0).curPrice > 0
                && ((RowView) list.getChildAt(0)).getNameView().getText().toString().startsWith("大米"));
    }

    @Test
    public void quoteListFillsFromTheSocket() throws Exception {
        openQuotes();
        // All four commodities the base class registered are listed.
        assertEquals(4, adapter(list).getCount());
        RowView first = (RowView) list.getChildAt(0);
        // The name cell holds the name, a newline, then the commodity id.
        assertEquals("大米\nA001", first.getNameView().getText().toString());
        MyCommodityQuote q = adapter(list).getItem(0);
        // Column 0 shows curPrice with two decimals, so formatting the adapter's own value here
        // ties the view to the data.
        assertEquals(String.format("%.2f", q.curPrice), first.getColumnTextView(0).getText().toString());
        // With trade mode 10 only, the first column's title is the listing-price text.
        assertEquals("挂牌价", table(fragment).getTitleView().getColumnTextView(0).getText().toString());
    }

    @Test
    public void visibleRowsUpdateLive() throws Exception {
        openQuotes();
        // The base class sets the stub tick to 200 ms, so the first row's totalAmount changes
        // within the wait, and the assert requires that it grew.
        final long before = adapter(list).getItem(0).totalAmount;
        waitFor(() -> adapter(list).getItem(0).totalAmount != before);
        assertTrue(adapter(list).getItem(0).totalAmount > before);
    }

    @Test
    public void titleTapSortsAndTogglesDirection() throws Exception {
        openQuotes();
        // Title cells are found by tag; tag 3 is the change-rate column, whose value the rate
        // helper rebuilds.
        TextView changeRate = (TextView) table(fragment).getTitleView().findViewWithTag(3);
        changeRate.performClick();
        // The first tap sorts ascending and adds an up arrow, and the loop checks every
        // neighbouring pair.
        assertEquals("涨幅↑", ((TextView) table(fragment).getTitleView().findViewWithTag(3)).getText().toString());
        for (int i = 1; i < 4; i++) {
            assertTrue(rate(adapter(list).getItem(i - 1)) <= rate(adapter(list).getItem(i)));
        }
        // A second tap reverses the order, shown by the down arrow and by the first rate being no
        // lower than the last.
        table(fragment).getTitleView().findViewWithTag(3).performClick();
        assertEquals("涨幅↓", ((TextView) table(fragment).getTitleView().findViewWithTag(3)).getText().toString());
        assertTrue(rate(adapter(list).getItem(0)) >= rate(adapter(list).getItem(3)));
        // 昨结 is not sortable: the order and arrow stay
        table(fragment).getTitleView().findViewWithTag(13).performClick();
        assertEquals("涨幅↓", ((TextView) table(fragment).getTitleView().findViewWithTag(3)).getText().toString());
    }

    @Test
    public void tradeTypeTabChangesColumns() throws Exception {
        // This init, with modes 10 and 11, replaces the base class's single-mode one before the
        // tab opens, so the tab gets two mode buttons.
        QuotationManager.getInstance().init(null, startInfo(server.state().ports.get("quote"), 10, 11));
        openQuotes();
        MyCommodityView view = table(fragment);
        assertEquals("挂牌价", view.getTitleView().getColumnTextView(0).getText().toString());
        // The mode buttons are tagged with the mapped trade type, and mode 11 maps to 3.
        RadioButton quote = (RadioButton) fragment.getView().findViewById(R.id.rg_mycommodity_mode).findViewWithTag(3);
        assertEquals("实时", quote.getText().toString());
        quote.setChecked(true);
        // Checking the button switches the column set, so column 0's title becomes the
        // latest-price text.
        assertEquals("最新", view.getTitleView().getColumnTextView(0).getText().toString());
        // In this mode the title has a view for column 13 but none for column 14.
        assertTrue(view.getTitleView().getColumnTextView(13) != null && view.getTitleView().getColumnTextView(14) == null);
    }

    @Test
    public void refreshAsksAgain() throws Exception {
        openQuotes();
        // Clearing the service's cached quotes means a zero price can only come from the cleared
        // cache and a positive one only from a new reply.
        QuotationConnectionService.getInstance().getMyCommodityMap().clear();
        fragment.getView().findViewById(R.id.imgBtn_mycommodity_refresh).performClick();
        // Right after the tap the first row already shows a zero price, with no wait.
        assertEquals(0f, adapter(list).getItem(0).curPrice, 0);
        // The wait needs both the service's map entry for market "1", A001 and the adapter's row
        // to be priced again.
        waitFor(() -> QuotationConnectionService.getInstance().getMyCommodityMap().get(new CommodityInfo("1", "A001")).curPrice > 0
                && adapter(list).getItem(0).curPrice > 0);
    }

    @Test
    public void searchFindsByPinyinAndSaysWhenNothingMatches() throws Exception {
        openQuotes();
        // The single tap is sent with a null event; idling 300 ms lets any delayed start run
        // before started() looks for the search intent.
        fragment.mGestureListener.onSingleTapUp(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = started(CommoditySearchActivity.class);
        CommoditySearchActivity search = Robolectric.buildActivity(CommoditySearchActivity.class, intent).setup().get();
        EditText keyword = find(search.getWindow().getDecorView(), EditText.class);
        // The keyword "dami" matches only A001, shown as the id, two spaces, then the name.
        keyword.setText("dami");
        final ListView result = find(search.getWindow().getDecorView(), ListView.class);
        waitFor(() -> result.getAdapter().getCount() == 1);
        assertEquals("A001  大米", result.getAdapter().getItem(0));
        // A keyword with no match empties the list at once, with no wait, and the empty view shows
        // the no-match text.
        keyword.setText("zzz");
        assertEquals(0, result.getAdapter().getCount());
        assertEquals("没有匹配的商品", ((TextView) result.getEmptyView()).getText().toString());
    }

    @Test
    public void doubleTapShowsTheConnectedServer() throws Exception {
        openQuotes();
        // The expected port is read from the stub because the base class started it on port 0,
        // leaving the choice to the system.
        fragment.mGestureListener.onDoubleTap(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        int port = server.state().ports.get("quote");
        assertEquals("您当前连接服务器：模拟行情服务器 127.0.0.1:" + port, ShadowToast.getTextOfLatestToast());
    }
}
