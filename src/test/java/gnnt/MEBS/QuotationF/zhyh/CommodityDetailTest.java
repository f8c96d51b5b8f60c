package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.QuotationF.zhyh.widget.MinLineWidget;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.tools.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The commodity detail page (J5), the embeddable minute line (J12), quotes opened from another module (J11), K-line cache (J14). */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest extends QuotationTestBase {

    private static MinLineCommodityData data(String commodityId) {
        return QuotationConnectionService.getInstance().getMinLineWidgetCommodityData(new CommodityInfo("1", commodityId));
    }

    @Test
    public void rowOpensDetailWithMinuteLineAndKLine() throws Exception {
        Fragment quotes = show(QuotationManager.getInstance().getQuoteView());
        final TableListView list = table(quotes).getQuotationListView();
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, QuotationManager.getInstance().getJumpToDetailPage());
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> data("A001") != null && data("A001").quote != null && data("A001").minLineList != null
                && data("A001").minLineList.size() > 10 && data("A001").commodityMarketData.date > 0);
        MinLineCommodityData d = data("A001");
        assertTrue(findText(detail.getWindow().getDecorView(), "大米 A001") != null);
        // the line runs from the open (point 0) to the server's clock, one point a minute
        List<TradeSectionResponseVO.TradeSection> sections = CommonUtils.GetTimeRange(d.commodityMarketData.tradeSectionList, d.commodityProperty.tradeSecNoList);
        int now = CommonUtils.GetMinLineIndexFromTime(d.commodityMarketData.date, d.commodityMarketData.time, sections, 60);
        assertTrue(Math.abs(now - (d.minLineList.size() - 1)) <= 1);

        ((RadioButton) findText(detail.getWindow().getDecorView(), "日K")).setChecked(true);
        final File cache = new File(Path.getCacheStorageDirectory(detail) + "/KLineHistory/1_A001.json");
        waitFor(cache::exists);
        assertTrue(QuotationManager.getInstance().clearCache(detail));
        assertFalse(cache.exists());
        assertFalse(QuotationManager.getInstance().clearCache(detail));

        detail.finish();
        assertEquals(-100, QuotationManager.getInstance().getJumpToDetailPage());
    }

    @Test
    public void embeddedMinuteLineFollowsTheQuote() throws Exception {
        CommodityVO vo = new CommodityVO();
        vo.setCommodityId("A002");
        final I_QuotationInterface.IMinLineWidget widget = QuotationManager.getInstance().getTimeLineViewByCommodityVO(vo);
        show((Fragment) widget);
        widget.setCommodity("1", "A002");
        final MinLineWidget minLine = (MinLineWidget) widget;
        waitFor(() -> minLine.getNewestPrice() > 0 && minLine.getBuyFirstPrice() > 0 && data("A002").minLineList != null);
        assertTrue(minLine.getSellFirstPrice() > minLine.getBuyFirstPrice());
        assertEquals("A002", minLine.getCurQuote().commodityID);
        widget.stopAsk();
    }

    @Test
    public void holdingRowOpensQuoteOnlyWithPermission() throws Exception {
        activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        CommodityVO vo = new CommodityVO();
        vo.setCommodityId("A001");
        vo.setMarketId(10);
        vo.setTradeMode(10);
        QuotationManager.getInstance().gotoCommodityQuote(activity, vo);
        assertEquals("没有该商品权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        QuotationManager.getInstance().initUserCommodityData(Collections.singletonList("A001"));
        QuotationManager.getInstance().gotoCommodityQuote(activity, vo);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("hqMarketId"));

        vo.setMarketId(99);
        QuotationManager.getInstance().gotoCommodityQuote(activity, vo);
        assertEquals(activity.getString(R.string.hq_market_not_find), ShadowToast.getTextOfLatestToast());
    }
}
