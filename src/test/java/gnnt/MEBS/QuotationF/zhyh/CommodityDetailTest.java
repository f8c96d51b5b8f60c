/*
 * Checks the quotation module's commodity detail page and the paths into it, using the stub and
 * helpers inherited from QuotationTestBase. Quote data arrives asynchronously through
 * QuotationConnectionService, so tests poll with waitFor, and data() reads the service's cached
 * minute-line data for market "1". The first test goes from a quotes-list row to the detail page,
 * waits until the minute line reaches the server clock, then writes and clears the daily K-line
 * cache. The others cover the embeddable minute-line widget, the sale module's holdings row
 * opening a quote, and the refusals of gotoCommodityQuote.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.QuotationF.zhyh.widget.MinLineWidget;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.SaleM6Manager;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingQueryRepVO;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The commodity detail page, the embeddable minute line, quotes opened from the sale holdings, K-line cache. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest extends QuotationTestBase {

    private static MinLineCommodityData data(String commodityId) {
        // Always asks for market "1"; the result can be null until the service holds data, which
        // is why callers check for null.
        return QuotationConnectionService.getInstance().getMinLineWidgetCommodityData(new CommodityInfo("1", commodityId));
    }

    /** The minute point of the server clock the page last received. */
    private static int clockIndex(MinLineCommodityData d) {
        // -100 when no date has arrived or the commodity property is missing, far enough from any
        // real last index that the waitFor comparison fails.
        if (d.commodityMarketData.date == 0 || d.commodityProperty == null) return -100;
        // The market's trade sections are narrowed to the commodity's section numbers, and the
        // server date and time are then turned into a minute-line index over those sections.
        List<TradeSectionResponseVO.TradeSection> sections = CommonUtils.GetTimeRange(d.commodityMarketData.tradeSectionList, d.commodityProperty.tradeSecNoList);
        return CommonUtils.GetMinLineIndexFromTime(d.commodityMarketData.date, d.commodityMarketData.time, sections, 60);
    }

    @Test
    public void rowOpensDetailWithMinuteLineAndKLine() throws Exception {
        Fragment quotes = openTab(true);
        final TableListView list = table(quotes).getQuotationListView();
        waitFor(() -> list.getChildCount() > 0);
        // Clicking the first row starts the detail page; the jump-to-detail value reads 7 while
        // the page is open and -100 after it finishes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = started(CommodityDetailActivity.class);
        assertEquals(7, QuotationManager.getInstance().getJumpToDetailPage());
        ActivityController<CommodityDetailActivity> page = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
        CommodityDetailActivity detail = page.get();
        // the line runs from the open (point 0) to the server's clock, one point a minute
        waitFor(() -> data("A001") != null && data("A001").quote != null && data("A001").minLineList != null
                && data("A001").minLineList.size() > 10 && Math.abs(clockIndex(data("A001")) - (data("A001").minLineList.size() - 1)) <= 1);
        assertTrue(findText(detail.getWindow().getDecorView(), "大米 A001") != null);

        ((RadioButton) findText(detail.getWindow().getDecorView(), "日K")).setChecked(true);
        final File cache = new File(Path.getCacheStorageDirectory(detail) + "/KLineHistory/1_A001.json");
        waitFor(cache::exists);
        assertTrue(QuotationManager.getInstance().clearCache(detail));
        assertFalse(cache.exists());
        assertFalse(QuotationManager.getInstance().clearCache(detail));

        detail.finish();
        assertEquals(-100, QuotationManager.getInstance().getJumpToDetailPage());
        // opened again: the kept quote shows at once, not only when the price next changes
        page.pause().stop().destroy();
        ArrayList<View> quoteLine = new ArrayList<View>();
        Robolectric.buildActivity(CommodityDetailActivity.class, intent).create().get().getWindow().getDecorView()
                .findViewsWithText(quoteLine, "买", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, quoteLine.size());
    }

    @Test
    public void embeddedMinuteLineFollowsTheQuote() throws Exception {
        CommodityVO vo = new CommodityVO();
        vo.setCommodityId("A002");
        // The widget is shown as a Fragment before setCommodity; once prices arrive, the best sell
        // must be above the best buy, and stopAsk ends its polling.
        final I_QuotationInterface.IMinLineWidget widget = QuotationManager.getInstance().getTimeLineViewByCommodityVO(vo);
        show((Fragment) widget);
        widget.setCommodity("1", "A002");
        final MinLineWidget minLine = (MinLineWidget) widget;
        waitFor(() -> minLine.getNewestPrice() > 0 && minLine.getBuyFirstPrice() > 0 && data("A002").minLineList != null);
        assertTrue(minLine.getSellFirstPrice() > minLine.getBuyFirstPrice());
        assertEquals("A002", minLine.getCurQuote().commodityID);
        widget.stopAsk();
    }

    private ListView holdings() {
        return (ListView) activity.findViewById(gnnt.MEBS.Sale.m6.R.id.lv_commodity);
    }

    @Test
    public void saleHoldingRowOpensTheQuote() throws Exception {
        // the trade module hands the trader to the sale module together with the framework
        long session = server.state().openSession(server.state().findTrader("t001"));
        String url = server.state().baseUrl() + "/trade/mobileHttpServlet";
        SaleM6Manager sale = new SaleM6Manager();
        sale.getSaleStyle(url);
        TraderVO trader = new TraderVO();
        trader.setTraderId("t001");
        trader.setSessionID(session);
        trader.setMarketId("1");
        trader.setMarketName("挂牌市场");
        IssueURLVO urls = new IssueURLVO();
        urls.setTradeURL(url);
        urls.setSubscribeURL(url);
        urls.setDeliveryURL(url);
        urls.setBillURL(url);
        assertTrue(sale.init(trader, urls, I_FrameworkInterfaceDao.getInstance()));
        show(sale.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Buy));
        waitFor(() -> MemoryData.getInstance().initIsFinish());
        activity.findViewById(gnnt.MEBS.Sale.m6.R.id.rdBtn_holding).performClick();
        // Rows below the list's header views are holdings, so the first holding sits at adapter
        // position getHeaderViewsCount().
        waitFor(() -> holdings() != null && holdings().getCount() > holdings().getHeaderViewsCount());
        // The row view is built straight from the adapter, and its tv_quotation is clicked without
        // waiting for layout.
        View row = holdings().getAdapter().getView(holdings().getHeaderViewsCount(), null, holdings());
        String commodityId = ((HoldingQueryRepVO.M_HoldingInfo) holdings().getAdapter().getItem(holdings().getHeaderViewsCount())).getCommodityID();
        row.findViewById(gnnt.MEBS.Sale.m6.R.id.tv_quotation).performClick();
        Intent intent = started(CommodityDetailActivity.class);
        // The started detail intent carries market "1" and the commodity id of the clicked
        // holding.
        assertEquals("1", intent.getStringExtra("hqMarketId"));
        assertEquals(commodityId, intent.getStringExtra("commodityId"));
        sale.destroy();
    }

    @Test
    public void quoteLinkNeedsPermissionAndAKnownMarket() throws Exception {
        // A bare FragmentActivity is enough to host the call; with no user commodity data the link
        // shows a toast and starts nothing.
        activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        CommodityVO vo = new CommodityVO();
        vo.setCommodityId("A001");
        vo.setMarketId(1);
        vo.setTradeMode(10);
        QuotationManager.getInstance().gotoCommodityQuote(activity, vo);
        assertEquals("没有该商品权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once A001 is among the user's commodities, an unknown market id (99) still stops the
        // link with the market-not-found toast.
        QuotationManager.getInstance().initUserCommodityData(Collections.singletonList("A001"));
        vo.setMarketId(99);
        QuotationManager.getInstance().gotoCommodityQuote(activity, vo);
        assertEquals(activity.getString(R.string.hq_market_not_find), ShadowToast.getTextOfLatestToast());
    }
}
