/*
 * Builds one equal-width tab per page of a ViewPager's adapter and keeps tabs and pager in step
 * both ways. A tap sets the pager's current item, and the page-change listener marks the matching
 * tab as selected. setCustomTabView must be called before setViewPager, because the tab layout and
 * its text view id are read while the tabs are inflated. Selection is shown only through each tab
 * view's selected state.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签条：ViewPager 的每一页一个页签，文字为 getPageTitle，点击页签切换页面，选中页签随页面变化
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * 页签指示线与分隔线的颜色
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the strip for the new pager.
        // A null pager leaves the strip empty.
        removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter must already be set on the pager. Tabs reflect its page count at this
        // moment, so pages added later get no tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, this, false);
            TextView title = (TextView) tabView.findViewById(mTabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the width; for example,
            // three tabs each get a third.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // No page-change event fires for the page already showing, so the initial tab is marked
        // here.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child is selected when position is in range; an out-of-range position
            // clears them all.
            getChildAt(i).setSelected(i == position);
        }
    }
}
