/*
 * NoScrollViewPager implements this by calling setCurrentItem.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

/**
 * 跳转到指定页
 */
public interface IViewPager {
    void gotoFragment(int position);
}
