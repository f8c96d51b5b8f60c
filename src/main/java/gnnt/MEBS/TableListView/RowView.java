/*
 * Builds one table row in code: a fixed-width NameTextView, then a LinearLayout of fixed-width
 * single-line cells that takes the remaining width. The cells are shifted with scrollTo, not with
 * a scroll container. setColumnCount sets how many cells there are, and scrollColumnsTo together
 * with getMaxColumnScroll lets the owning list keep every row at one horizontal offset.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表格的一行：固定的名称列，其后是可横向滚动的数据列
 */
public class RowView extends LinearLayout {
    private static final int NAME_WIDTH_DP = 100;
    private static final int COLUMN_WIDTH_DP = 80;

    private NameTextView mNameView;
    private LinearLayout mColumnLayout;

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        mNameView = new NameTextView(context);
        mNameView.setGravity(Gravity.CENTER_VERTICAL);
        mNameView.setPadding(dp(8), 0, 0, 0);
        addView(mNameView, new LayoutParams(dp(NAME_WIDTH_DP), LayoutParams.MATCH_PARENT));
        mColumnLayout = new LinearLayout(context);
        mColumnLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 gives the column layout all the width left after the name
        // column.
        addView(mColumnLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The result is cut toward zero. For example, 80dp at density 1.33 gives 106.4, which becomes
     * 106 pixels.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 名称列显示名称和（第二行）代码
     */
    public void setHeadText(String name, String code) {
        // The code goes on a second line, and fit() measures each line on its own.
        mNameView.setText(code == null || code.length() == 0 ? name : name + "\n" + code);
    }

    public void setColumnCount(int count) {
        // Cells are removed from the end, so the remaining cells keep their index and text. New
        // cells are added blank.
        while (mColumnLayout.getChildCount() > count) {
            mColumnLayout.removeViewAt(mColumnLayout.getChildCount() - 1);
        }
        while (mColumnLayout.getChildCount() < count) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            mColumnLayout.addView(tv, new LayoutParams(dp(COLUMN_WIDTH_DP), LayoutParams.MATCH_PARENT));
        }
    }

    public NameTextView getNameView() {
        return mNameView;
    }

    public TextView getColumnTextView(int index) {
        // Returns null for an index at or past the current column count.
        return (TextView) mColumnLayout.getChildAt(index);
    }

    /** 数据列横向滚动到x */
    public void scrollColumnsTo(int x) {
        if (mColumnLayout.getScrollX() != x) mColumnLayout.scrollTo(x, 0);
    }

    /** 数据列可滚动的最大距离 */
    public int getMaxColumnScroll() {
        // Content width is the column count times the column width. For example, 10 columns of
        // 80dp at density 2 is 1600px; minus a 700px layout that gives 900. The result is 0 when
        // all columns fit.
        return Math.max(0, mColumnLayout.getChildCount() * dp(COLUMN_WIDTH_DP) - mColumnLayout.getWidth());
    }

    /**
     * 放不下时自动缩小字号的文字
     */
    public static class NameTextView extends TextView {
        /**
         * Stays 0 until setMaxTextSize is called, and while it is 0, fit() changes nothing.
         */
        private float mMaxTextSize;

        public NameTextView(Context context) {
            super(context);
        }

        public void setMaxTextSize(float px) {
            mMaxTextSize = px;
            fit();
            requestLayout();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int before, int after) {
            super.onTextChanged(text, start, before, after);
            fit();
        }

        private void fit() {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (mMaxTextSize <= 0 || width <= 0) return;
            // Measuring with a copy keeps the trial sizes off the view's own paint.
            Paint paint = new Paint(getPaint());
            float size = mMaxTextSize;
            String[] lines = getText().toString().split("\n");
            // Tries sizes one pixel apart, from the maximum down. It stops at 8 even if the text
            // still overflows: a maximum of 20 where nothing fits ends at 8.
            for (; size > 8; size--) {
                paint.setTextSize(size);
                float widest = 0;
                for (String line : lines) widest = Math.max(widest, paint.measureText(line));
                if (widest <= width) break;
            }
            // setTextSize is skipped when the size already matches, so repeated calls from the
            // size and text callbacks cause no extra work.
            if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
