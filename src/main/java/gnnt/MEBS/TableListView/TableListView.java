/*
 * A ListView that turns a mainly sideways drag into one horizontal offset shared by every RowView
 * child. Touch handling decides for each gesture whether it is horizontal. Once it is, move events
 * shift mHorizontalScrollX, which is clamped and pushed to each visible row. Layout and draw
 * passes push the offset again, so rows that are rebound or newly shown match it. The view is its
 * own scroll listener and forwards vertical and horizontal events to each added
 * OnCustomScrollListener.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情表格：每行为RowView，名称列固定，数据列随横向拖动一起滚动
 */
public class TableListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnCustomLayoutChangedListener {
        void onLayoutChanged();
    }

    public interface OnCustomScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onHorizontalScroll(int scrollX);

        void onHorizontalScrollStop();
    }

    /**
     * Copy-on-write lets a listener be added during the dispatch loops without a
     * ConcurrentModificationException.
     */
    private final List<OnCustomScrollListener> mScrollListeners = new CopyOnWriteArrayList<OnCustomScrollListener>();
    private OnCustomLayoutChangedListener mLayoutChangedListener;
    private int mHorizontalScrollX;
    private boolean mHorizontalScrolling;
    private float mDownX, mDownY, mLastX;
    private final int mTouchSlop;

    public TableListView(Context context) {
        this(context, null);
    }

    public TableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list holds the scroll-listener slot itself. A later setOnScrollListener call
        // replaces it and ends the forwarding, so callers register through
        // addOnCustomScrollListener.
        super.setOnScrollListener(this);
    }

    public void addOnCustomScrollListener(OnCustomScrollListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !mScrollListeners.contains(listener)) mScrollListeners.add(listener);
    }

    /** 每次布局后回调，null为取消 */
    public void setOnCustomLayoutChangedListener(OnCustomLayoutChangedListener listener) {
        mLayoutChangedListener = listener;
    }

    public boolean isHorizontalScrolling() {
        return mHorizontalScrolling;
    }

    public int getHorizontalScrollX() {
        return mHorizontalScrollX;
    }

    /** 所有行的数据列滚动到x（限制在可滚动范围内） */
    public void setHorizontalScrollX(int x) {
        // The bound is the largest reach of any visible row. With no RowView children it stays 0,
        // so every x clamps to 0.
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowView) max = Math.max(max, ((RowView) child).getMaxColumnScroll());
        }
        // For example, with max 900, x = -30 becomes 0 and x = 1200 becomes 900.
        mHorizontalScrollX = Math.max(0, Math.min(x, max));
        applyHorizontalScroll();
        for (OnCustomScrollListener l : mScrollListeners) l.onHorizontalScroll(mHorizontalScrollX);
    }

    private void applyHorizontalScroll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowView) ((RowView) child).scrollColumnsTo(mHorizontalScrollX);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows that the ListView lays out or rebinds get the shared offset before the listener
        // runs.
        applyHorizontalScroll();
        if (mLayoutChangedListener != null) mLayoutChangedListener.onLayoutChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 滚动中新加入的行也对齐当前横向位置
        applyHorizontalScroll();
        super.dispatchDraw(canvas);
    }

    /** 按下时记录位置；横向拖过一定距离后进入横向滚动 */
    private boolean checkHorizontal(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mHorizontalScrolling) {
            float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
            // Needs more sideways than vertical travel, and more than the slop. With a slop of 16,
            // dx 20 and dy 10 starts a horizontal drag, but dx 20 and dy 25 does not.
            if (dx > mTouchSlop && dx > dy) {
                mHorizontalScrolling = true;
                // Measuring from the current x, not the down point, keeps the slop distance from
                // making the columns jump.
                mLastX = ev.getX();
            }
        }
        return mHorizontalScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the drag turns horizontal, the list intercepts it, so the rows stop receiving the
        // gesture.
        return checkHorizontal(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mHorizontalScrolling) {
            if (!checkHorizontal(ev)) return super.onTouchEvent(ev);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // A cancel ends the list's own vertical scroll or pressed state before the horizontal
            // drag takes over.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Dragging right gives a positive dx and lowers the offset: from 300, a move of +40
            // gives 260.
            setHorizontalScrollX(mHorizontalScrollX - (int) (ev.getX() - mLastX));
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the flag on up or cancel lets the next down start a fresh decision.
            mHorizontalScrolling = false;
            for (OnCustomScrollListener l : mScrollListeners) l.onHorizontalScrollStop();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnCustomScrollListener l : mScrollListeners) l.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnCustomScrollListener l : mScrollListeners) l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
