/*
 * Hosts the module: onCreate points MemoryData at the server URL and clears its init flag, and
 * onCreateView adds the main page (PendingOrderMainFragment or MainFragment, by isNanFangMode)
 * under MainFragment.TAG on first creation. Session data then loads on a background thread behind
 * a progress dialog. On success, onInitFinished sets the flag, calls initData on the main page and
 * starts a SysTimeQueryThread, whose responses reach this fragment's listener. The listener
 * compares the update stamp and trade day with the last known values and records a
 * TRADE_DATA_CHANGE, which BaseFragment pages act on when next shown.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.List;

/**
 * 挂单模块的外层页面：加载会话数据，承载主页面（fl_main）和子页面（sub_container），轮询系统时间
 */
public class ManagerFragment extends BaseFragment {
	/** 数据初始化期间显示的进度框 */
	Dialog mProgressDialog;
	private SysTimeQueryThread mSysTimeQueryThread;
	private E_M6SaleFunctionKey mFunctionKey;
	/** 最近一次系统时间查询的交易数据更新戳（首次为数据加载时的） */
	private String mUpdateTime;

	public static ManagerFragment newInstance(E_M6SaleFunctionKey functionKey, String url) {
		ManagerFragment fragment = new ManagerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("functionKey", functionKey);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFunctionKey = (E_M6SaleFunctionKey) getArguments().getSerializable("functionKey");
		MemoryData.getInstance().initHttpCommunicate(getArguments().getString("url"));
		MemoryData.getInstance().setActivity(getActivity());
		// Cleared before loading, so BaseFragment pages skip loading until onInitFinished sets it.
		MemoryData.getInstance().setInitIsFinish(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.sm6_loading));
		dialog.setCancelable(false);
		mProgressDialog = dialog;
		// This listener receives the SysTimeQueryRepVO responses from the polling thread.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_manager, container, false);
		// On recreation the child manager restores the main page itself, so it is added only on
		// first creation.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("functionKey", mFunctionKey);
			bundle.putSerializable("issueSubscribeVO", getArguments().getSerializable("issueSubscribeVO"));
			BaseFragment mainFragment = MemoryData.getInstance().isNanFangMode() ? new PendingOrderMainFragment() : new MainFragment();
			mainFragment.setArguments(bundle);
			mChildFragmentManager.beginTransaction().add(R.id.fl_main, mainFragment, MainFragment.TAG).commit();
		}
		// The dialog cannot be cancelled, so it stays up until onInitFinished dismisses it.
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// An exception counts as failure; success stays false and is only logged.
					success = MemoryData.getInstance().initData(mFunctionKey.getKey());
				} catch (Exception e) {
					GnntLog.e(mTag, String.valueOf(e));
				}
				final boolean initSuccess = success;
				// If the fragment was detached meanwhile, getActivity is null and the result is
				// dropped.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onInitFinished(initSuccess);
						}
					});
				}
			}
		}).start();
		return view;
	}

	private void onInitFinished(boolean success) {
		mProgressDialog.dismiss();
		// The dialog closes even on failure; then the init flag stays false, pages do not load and
		// no polling starts.
		if (!success || !isAdded()) {
			return;
		}
		MemoryData.getInstance().setInitIsFinish(true);
		// The main page's own onResume skips loading while the flag is false, so it is loaded
		// here.
		Fragment main = mChildFragmentManager.findFragmentByTag(MainFragment.TAG);
		if (main instanceof BaseFragment) {
			((BaseFragment) main).initData();
		}
		// Baseline stamp from the data load; the listener compares later responses with it.
		mUpdateTime = MemoryData.getInstance().getLoadUpdateTime();
		// Stops any earlier thread so only one polls at a time.
		if (mSysTimeQueryThread != null) {
			mSysTimeQueryThread.pleaseStop();
		}
		mSysTimeQueryThread = new SysTimeQueryThread(this);
		mSysTimeQueryThread.start();
	}

	public SysTimeQueryThread getSysTimeQueryThread() {
		return mSysTimeQueryThread;
	}

	/**
	 * 主页面中正在显示的标签页
	 */
	BaseFragment getShownTab() {
		// Returns the first visible BaseFragment among the main page's children, or null when none
		// is visible or the main page is missing.
		Fragment main = mChildFragmentManager.findFragmentByTag(MainFragment.TAG);
		if (main != null) {
			List<Fragment> fragments = main.getChildFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof BaseFragment && fragment.isVisible()) {
					return (BaseFragment) fragment;
				}
			}
		}
		return null;
	}

	/**
	 * 系统时间查询结果：交易日或交易数据更新戳变化时刷新当前页面
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof SysTimeQueryRepVO) {
				SysTimeQueryRepVO.SysTimeQueryResult result = ((SysTimeQueryRepVO) repVO).getResult();
				if (result != null && result.getRetcode() >= 0) {
					// With baseline t1, a response carrying t2 counts as a change; a null baseline
					// skips the stamp test, and a non-null trade day different from MemoryData's
					// current day also counts.
					boolean changed = (mUpdateTime != null && !mUpdateTime.equals(result.getUpdateTime()))
							|| (result.getTradeDay() != null && !result.getTradeDay().equals(MemoryData.getInstance().getCurTradeDay()));
					// The baseline moves on every successful response, so each change is reported
					// once.
					mUpdateTime = result.getUpdateTime();
					if (changed) {
						MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Polling stops and the dialog is dismissed so neither outlives the fragment.
		if (mSysTimeQueryThread != null) {
			mSysTimeQueryThread.pleaseStop();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
