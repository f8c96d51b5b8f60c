/*
 * Stack of trade pages shared by the whole process, with the bottom at index 0 and the top at the
 * end of the list. push adds a fragment through a FragmentManager transaction and hides the old
 * top. backPressFragmentsManagerStack pops pages down to a count and shows the new top. Every
 * method locks the one shared instance, so the list and its transactions stay in step across
 * threads.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易页面的fragment栈：栈底是登录界面或交易大厅，其上是压入的页面，只显示栈顶
 */
public class FragmentsManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static FragmentsManager instance = new FragmentsManager();
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public static FragmentsManager getInstance() {
		return instance;
	}

	public synchronized int Size() {
		return fragments.size();
	}

	/** 栈顶fragment，栈空时为null */
	public synchronized Fragment getFragment() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	/** 栈底fragment（登录界面或交易大厅），栈空时为null */
	public synchronized Fragment getBaseFragment() {
		return fragments.isEmpty() ? null : fragments.get(0);
	}

	/** 压入并显示fragment，原栈顶隐藏 */
	public synchronized void push(Fragment fragment, FragmentManager fm, int containerId) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment top = getFragment();
		// The old top is hidden only if it was added through this same fm; a top owned by another
		// manager is left as it is.
		if (top != null && top.getFragmentManager() == fm) {
			ft.hide(top);
		}
		ft.add(containerId, fragment);
		// commitAllowingStateLoss still commits after the activity has saved its state, where
		// commit would throw, though the change can be lost on restore.
		ft.commitAllowingStateLoss();
		fragments.add(fragment);
	}

	/**
	 * 退栈直到只剩keep个，显示新的栈顶；keep为0时退到栈底之下（全部移除）
	 */
	public synchronized void backPressFragmentsManagerStack(FragmentManager fm, int keep) {
		if (fm == null || fragments.size() <= keep) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		while (fragments.size() > keep) {
			// Example: with 3 pages and keep 1, the top two are removed and the bottom page is
			// shown; with keep 0 the list empties and nothing is shown.
			Fragment f = fragments.remove(fragments.size() - 1);
			// A page from another FragmentManager is still dropped from the list, but it is not
			// removed from its own manager.
			if (f.getFragmentManager() == fm) {
				ft.remove(f);
			}
		}
		Fragment top = getFragment();
		if (top != null && top.getFragmentManager() == fm) {
			ft.show(top);
		}
		ft.commitAllowingStateLoss();
	}
}
