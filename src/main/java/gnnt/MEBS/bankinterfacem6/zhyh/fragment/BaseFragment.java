/*
 * Base fragment for these pages. It holds a tab title plus pager, sliding-fragment and watcher
 * hooks that owners inject through setters, and it offers empty methods for subclasses to
 * override. When the page is hidden, setUserVisibleHint runs editTextErrorNull, colseInputMethod
 * and resetInitView in that order. Activity results are passed on to visible child fragments.
 * exectBaseFragmentUpdate calls baseFragmentUpdate on every registered watcher.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IAddSlidingFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IBaseFragmentWatcher;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IPostRepVOToUI;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IWatcher;

import java.util.List;

public class BaseFragment extends Fragment implements IPostRepVOToUI, IWatcher
        , IBaseFragmentWatcher {
    /**
     * Resolved at runtime, so in a subclass it holds the subclass's fully qualified name, for
     * example the one ending in ChangeFundPwdFragment.
     */
    public final String tag = getClass().getName();

    protected String pagerTitle; //页面的tabbarLayout的title
    protected IViewPager iViewPager;
    protected IAddSlidingFragment iAddSlidingFragment;
    /**
     * Watchers notified by exectBaseFragmentUpdate. It stays null until setiBaseFragmentWatcher is
     * called, and the loop tolerates that.
     */
    protected List<IBaseFragmentWatcher> iBaseFragmentWatcher;

    public String getPagerTitle() {
        return pagerTitle;
    }

    public void setPagerTitle(String pagerTitle) {
        this.pagerTitle = pagerTitle;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the hide transition. A pager adapter may call this before the view exists,
        // so subclass overrides of these hooks must cope with fields that are not yet bound.
        if (!isVisibleToUser) { //不可视时调用（也就是不显示的时候调用）
            editTextErrorNull();
            colseInputMethod();
            resetInitView(); //重置一些初始的 View 值
        }
    }

    protected void colseInputMethod() {
        // Any failure is caught and printed. getActivity() is null when the fragment is detached
        // and getCurrentFocus() is null when no view has focus, and either raises a
        // NullPointerException here.
        try {
            InputMethodManager iManager = (InputMethodManager) getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            Boolean isOpen = iManager.isActive();
            if (isOpen) { //隐藏软键盘
                iManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将输入框的 提示消息置 null 的操作放到子类完成
    protected void editTextErrorNull() {
    }

    //重置页面的初始化数据
    protected void resetInitView() {
    }


    //嵌套的Fragment回调的onActivityResult，必须重写，否则不会执行返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The list may be null or hold null slots, hence both checks. Only visible children get
        // the result, so a hidden child misses it.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    } //嵌套Fragment的onActivityResult分发处理

    @Override
    public void update() {
        //子页面刷新数据
    }


    public void setiAddSlidingFragment(IAddSlidingFragment iAddSlidingFragment) {
        this.iAddSlidingFragment = iAddSlidingFragment;
    }


    public void setiBaseFragmentWatcher(List<IBaseFragmentWatcher> iBaseFragmentWatcher) {
        this.iBaseFragmentWatcher = iBaseFragmentWatcher;
    }

    public List<IBaseFragmentWatcher> getiBaseFragmentWatcher() {
        return iBaseFragmentWatcher;
    }

    public IViewPager getIViewPager() {
        return iViewPager;
    }

    public void setIViewPager(IViewPager iViewPager) {
        this.iViewPager = iViewPager;
    }

    @Override
    public void baseFragmentUpdate() {
    }

    /**
     * Notifies watchers in list order; a null or empty list makes this a no-op.
     */
    public void exectBaseFragmentUpdate() {
        if (iBaseFragmentWatcher != null && iBaseFragmentWatcher.size() > 0) {
            for (IBaseFragmentWatcher baseFragmentWatcher : iBaseFragmentWatcher) {
                baseFragmentWatcher.baseFragmentUpdate();
            }
        }
    }
}
