/*
 * A ViewPager that ignores touch, so swipes never change pages. Pages change only through
 * setCurrentItem, either from tab clicks or from IViewPager's gotoFragment.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;

/**
 * 不能滑动切换的ViewPager，只能通过标签或 gotoFragment 换页
 */
public class NoScrollViewPager extends ViewPager implements IViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch hooks means the pager neither intercepts nor consumes
        // gestures, so child views still receive their own touches.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void gotoFragment(int position) {
        setCurrentItem(position);
    }
}
