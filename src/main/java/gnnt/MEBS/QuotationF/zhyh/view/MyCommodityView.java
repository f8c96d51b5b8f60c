/*
 * Frame layout that builds a quotation table: a title row above a body that stacks the list, an
 * empty-state text and a floating market-name bar. It listens to its own list's scrolling. A
 * vertical scroll shows in the floating bar the market of the nearest separator row at or above
 * the first visible row. A horizontal scroll moves the title row's columns to the same offset. The
 * caller supplies the adapter, and refreshTheme takes the colour style from QuotationManager.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;

/**
 * 行情表格：标题行、列表、空列表提示和浮动的市场名称
 */
public class MyCommodityView extends FrameLayout implements TableListView.OnCustomScrollListener {
    private RowView mTitleView;
    private TableListView mListView;
    private TextView mEmptyView;
    private TextView mFloatView;
    private boolean mFloatEnabled;
    private MyCommodityAdapter mAdapter;

    public MyCommodityView(Context context) {
        this(context, null);
    }

    public MyCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new RowView(context);
        mTitleView.setBackgroundColor(getResources().getColor(R.color.hq_grid_line));
        content.addView(mTitleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(context);
        mListView = new TableListView(context);
        body.addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        body.addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The list hides itself and shows this text whenever the adapter is empty.
        mListView.setEmptyView(mEmptyView);
        mFloatView = new TextView(context);
        mFloatView.setPadding(16, 8, 16, 8);
        mFloatView.setBackgroundColor(getResources().getColor(R.color.hq_market_line));
        // Stays hidden until updateFloatView finds a market name; it is added last so it draws
        // over the list.
        mFloatView.setVisibility(GONE);
        body.addView(mFloatView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the body fill all the space below the title row.
        content.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(content);
        // The view's own scroll handling runs together with any listeners added through
        // addOnCustomScrollListener.
        mListView.addOnCustomScrollListener(this);
    }

    public TableListView getQuotationListView() {
        return mListView;
    }

    public RowView getTitleView() {
        return mTitleView;
    }

    public TextView getEmptyView() {
        return mEmptyView;
    }

    public void addOnCustomScrollListener(TableListView.OnCustomScrollListener listener) {
        mListView.addOnCustomScrollListener(listener);
    }

    /**
     * The adapter is kept because updateFloatView reads its rows and refreshTheme sets its text
     * colour.
     */
    public void setAdapter(MyCommodityAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    /** 多个市场时，在列表顶部显示当前所在市场的名称 */
    public void enableFloatView(boolean enable) {
        // Updates at once, so the bar appears or hides without waiting for a scroll.
        mFloatEnabled = enable;
        updateFloatView();
    }

    /** 按行情设置的颜色风格（0白底 1黑底）刷新 */
    public void refreshTheme() {
        // Style 1 gives a dark background and white text; any other value gives a light background
        // and black text.
        int style = QuotationManager.getInstance().getStyle(getContext());
        int bg = getResources().getColor(style == 1 ? R.color.hq_background_dark : R.color.hq_background);
        mListView.setBackgroundColor(bg);
        if (mAdapter != null) {
            mAdapter.setTextColor(getResources().getColor(style == 1 ? R.color.hq_text_white : R.color.hq_text_black));
            // The adapter must redraw because it applies the text colour to the rows.
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 切换后恢复横向滚动位置 */
    public void restoreScrollStatus() {
        // Reapplies the list's current horizontal offset through the setter, without changing its
        // value.
        mListView.setHorizontalScrollX(mListView.getHorizontalScrollX());
    }

    private void updateFloatView() {
        String marketName = null;
        if (mFloatEnabled && mAdapter != null) {
            // Walks back from the first visible row toward row 0 and takes the first separator
            // row; for rows [market A, a1, a2, market B, b1], a first visible row of 2 shows A and
            // 4 shows B.
            for (int i = mListView.getFirstVisiblePosition(); i >= 0 && i < mAdapter.getCount(); i--) {
                MyCommodityResponseVO.MyCommodityQuote quote = mAdapter.getItem(i);
                if (quote.isMarketLine) {
                    marketName = quote.marketName;
                    break;
                }
            }
        }
        // The bar is hidden with null text when the feature is off, there is no adapter, or no
        // separator row lies above.
        mFloatView.setText(marketName);
        mFloatView.setVisibility(marketName == null ? GONE : VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateFloatView();
    }

    @Override
    public void onHorizontalScroll(int scrollX) {
        // Keeps the title columns lined up with the horizontally scrolled rows.
        mTitleView.scrollColumnsTo(scrollX);
    }

    @Override
    public void onHorizontalScrollStop() {
    }
}
