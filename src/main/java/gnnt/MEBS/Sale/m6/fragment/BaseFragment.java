/*
 * Base for the module's pages: responses from background tasks go through PostRepVOToUIHandler to
 * the listener each page registers, and data loads once through initData, with refresh(type) on
 * later shows. executeRefresh stamps mRefreshTimeMap per type, so onHiddenChanged replays only the
 * changes MemoryData recorded after a page's last refresh of that type. The class also keeps
 * MemoryData's current fragment in step with the visible page and forwards activity results to
 * visible child fragments.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂单模块页面的基类：通讯结果回到UI线程，数据初始化与刷新
 * <p>
 * 初始化完成后首次显示的页面自己调用 initData()；重新显示时调用 refresh(SHOW)，
 * 并补做隐藏期间发生的数据变化刷新。
 */
public class BaseFragment extends Fragment implements IPostRepVOToUI {
	/**
	 * The runtime class name, so each subclass logs under its own name.
	 */
	protected String mTag = getClass().getName();
	protected Context mContext;
	protected FragmentManager mFragmentManager;
	protected FragmentManager mChildFragmentManager;
	private PostRepVOToUIHandler mPostRepVOToUIHandler = new PostRepVOToUIHandler();
	/** 是否已初始化数据 */
	private boolean mIsInitData;
	/** 各类型最近一次刷新的时间 */
	private Map<ERefreshDataType, Long> mRefreshTimeMap = new HashMap<ERefreshDataType, Long>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getFragmentManager();
		mChildFragmentManager = getChildFragmentManager();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only once, only while visible, and only after MemoryData reports init finished;
		// before that, ManagerFragment calls initData on the main page when loading ends.
		if (!mIsInitData && !isHidden() && MemoryData.getInstance().initIsFinish()) {
			initData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Before init finishes, showing a page does nothing; the init path loads it later.
		if (!hidden && MemoryData.getInstance().initIsFinish()) {
			MemoryData.getInstance().setCurFragment(this);
			// A first show loads data instead of refreshing.
			if (!mIsInitData) {
				initData();
				return;
			}
			refresh(ERefreshDataType.SHOW);
			// 补做隐藏期间的数据变化刷新（变化时间由查询线程记入，故按类型取值而不遍历该表）
			for (ERefreshDataType type : ERefreshDataType.values()) {
				Long changed = MemoryData.getInstance().getPreDataChangeTimeMap().get(type);
				Long time = mRefreshTimeMap.get(type);
				// A change recorded at 1000 triggers a refresh when this page's last refresh of
				// that type was at 900 or never; a refresh at 1100 skips it.
				if (changed != null && (time == null || time < changed)) {
					executeRefresh(type);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the listener stops responses that arrive later from reaching a page whose
		// views are gone.
		mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
		// 子页面关闭后，当前页面回到正在显示的标签页
		if (MemoryData.getInstance().getCurFragment() == this) {
			Fragment parent = getParentFragment();
			MemoryData.getInstance().setCurFragment(parent instanceof ManagerFragment ? ((ManagerFragment) parent).getShownTab() : null);
		}
	}

	/**
	 * 首次加载数据；子类重写时先调用本方法
	 */
	public void initData() {
		mIsInitData = true;
		// Records the load as a REFRESH-type refresh, so a REFRESH change recorded before now is
		// not replayed on the next show; other types have no time yet.
		mRefreshTimeMap.put(ERefreshDataType.REFRESH, System.currentTimeMillis());
	}

	/**
	 * 按原因刷新数据；默认不做任何事
	 */
	public void refresh(ERefreshDataType type) {
	}

	/**
	 * 记下刷新时间后刷新
	 */
	public void executeRefresh(ERefreshDataType type) {
		mRefreshTimeMap.put(type, System.currentTimeMillis());
		refresh(type);
	}

	/**
	 * 只有确定按钮的提示框
	 */
	protected void showMessage(String message) {
		showMessage(message, null);
	}

	protected void showMessage(String message, DialogInterface.OnClickListener listener) {
		DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), message,
				getString(R.string.sm6_ok), "", listener, null, -1).show();
	}

	public void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
		mPostRepVOToUIHandler.setOnReceiveRepVOListener(listener);
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		// Tasks hand their response here; the handler passes it to whatever listener is registered
		// at that moment.
		mPostRepVOToUIHandler.postRepVOToUI(repVO);
	}

	/**
	 * 嵌套页面收不到 Activity 转来的结果，逐级转给显示中的子页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null entries and a null list are both skipped, since the support library's getFragments
		// can contain or return them.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isVisible()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
