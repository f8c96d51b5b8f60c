/*
 * Root of the trade tab. It registers the activity, its child fragment manager and itself in
 * MemoryData, then adds the login base fragment on first creation. A back press goes first to
 * visible nested pages through offerBack, then to the FragmentsManager stack; otherwise it is not
 * consumed.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

/**
 * 交易标签页的根：容纳交易页面栈（登录、账户选择、交易大厅及压入的页面），返回键先退内层页面，再退栈
 */
public class TradeFrameWorkFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.t_fragment_trade_framework, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MemoryData.getInstance().setContext(getActivity());
		// TradeMainFragment and TradeManagementInterface push pages through the manager they read
		// back from MemoryData.
		MemoryData.getInstance().setTradeFragmentManager(childFragmentManager);
		MemoryData.getInstance().setTradeFrameWorkFragment(this);
		// Skipped on restore, where the child manager already holds the restored pages.
		if (savedInstanceState == null) {
			TradeUtils.addFragmentShowOperty(TradeUtils.loginBaseFragment(getActivity()), childFragmentManager, 0);
		}
	}

	@Override
	public boolean onBackPressed() {
		int size = FragmentsManager.getInstance().Size();
		if (isVisible() && offerBack(childFragmentManager)) {
			return true;
		}
		// With one page or fewer left, the press is not consumed and the host handles it.
		if (isVisible() && size > 1) {
			FragmentsManager.getInstance().backPressFragmentsManagerStack(childFragmentManager, size - 1);
			return true;
		}
		return false;
	}

	/** 返回键先交给可见的内层页面：最里层的子页面栈先退，再由实现I_Fragment的页面处理 */
	private static boolean offerBack(FragmentManager fm) {
		// The recursion tries each visible fragment's own children first, so the deepest back
		// stack pops before a parent's I_Fragment handler is asked.
		for (Fragment f : fm.getFragments()) {
			if (f != null && f.isVisible() && (offerBack(f.getChildFragmentManager())
					|| f instanceof I_Fragment && ((I_Fragment) f).onBackPressed())) {
				return true;
			}
		}
		// Pops this manager's back stack only when no visible child consumed the press.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}
}
