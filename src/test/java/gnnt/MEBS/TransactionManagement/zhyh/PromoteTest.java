/*
 * Checks the promotion centre after t001 logs in. The fragment is fetched by its CODE tag and
 * added to the trading fragment manager, and its QR-code child must hold an image. The
 * recommended-users tab must list two users, t002 first. Back returns to the trading hall.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.MyGeneralizeCodeFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.MyQRCodeFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.PromoteMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import org.junit.Test;

/** The promotion centre (QR code, recommended users from my_recommend_query). */
public class PromoteTest extends TradeTestBase {

    @Test
    public void promotionCentreShowsQrCodeAndRecommendedUsers() throws Exception {
        login("t001", "111111");
        PromoteMainFragment promote = (PromoteMainFragment) PromoteMainFragment.getPromoteFragmentByTag(PromoteMainFragment.CODE);
        // The fragment is added to the trade fragment manager, and idle() lets it build its view
        // before the view is read.
        TradeUtils.addFragmentShowOperty(promote, MemoryData.getInstance().getTradeFragmentManager(), 1);
        idle();
        assertEquals("t001", ((TextView) promote.getView().findViewById(R.id.tv_user_id)).getText().toString());
        MyQRCodeFragment qr = (MyQRCodeFragment) promote.getChildFragmentManager().findFragmentByTag("MyQRCodeFragment");
        assertNotNull(((ImageView) qr.getView().findViewById(R.id.tm_iv_qr_code)).getDrawable());

        click(promote.getView().findViewById(R.id.rdBtn_bl_my_generalize));
        MyGeneralizeCodeFragment list = (MyGeneralizeCodeFragment) promote.getChildFragmentManager().findFragmentByTag("MyGeneralizeCode");
        PullToRefreshListView lv = (PullToRefreshListView) list.getView().findViewById(R.id.lv_data);
        // Polls the unwrapped adapter until both recommended users have loaded.
        waitFor("recommended users", () -> rows(lv).getCount() == 2);
        assertEquals("t002", ((RecommendfirmQueryRepVO.RecommendfirmInfo) rows(lv).getItem(0)).getUserID());
        assertEquals("李四", ((RecommendfirmQueryRepVO.RecommendfirmInfo) rows(lv).getItem(0)).getName());
        click(promote.getView().findViewById(R.id.imgBtn_back));
        assertSame(hall(), top());
    }

    /**
     * A list with header views wraps its adapter in HeaderViewListAdapter. Unwrapping it makes
     * position 0 the first data item rather than a header.
     */
    private static ListAdapter rows(PullToRefreshListView lv) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
