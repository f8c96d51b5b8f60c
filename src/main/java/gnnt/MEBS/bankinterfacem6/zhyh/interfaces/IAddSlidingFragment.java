/*
 * Implemented by a page holder that appends its own fragments to the list passed in.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 登记滑动页，数据加载完成后通知它们
 */
public interface IAddSlidingFragment {
    void AddSlidingFragment(List<Fragment> iWatcherFragmentList);
}
