/*
 * Trading hall for one account, found in MemoryData's logged-in map by the tradeTag argument. Once
 * the view exists, it starts message polling and queues an auth-status query whose reply sets the
 * status text. It then shows a trade mode page in the lower container: either a page held back
 * earlier, or one loaded on a worker thread unless isLoadMode is set. Button clicks route to sale,
 * funds, switch, exit and promote pages. traderLogin renews an expired session, and tradeExit logs
 * out and returns to login.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.Task.ComCommunicateTask;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.AuthStatusQueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.AuthStatusQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnClickListenerExt;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeLoginUtil;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 交易大厅：登录账户的市场、交易员、实名认证状态，下方显示交易模式（挂牌）界面；
 * 可进入挂牌模块的各界面、资金的各界面，切换账户、退出
 */
public class TradeMainFragment extends BaseFragment {
	/**
	 * Key into the logged-in map; updateDisplayModeAndAsset replaces it.
	 */
	private String mTradeTag;
	/**
	 * When true, onViewCreated starts no trade mode load of its own.
	 */
	private boolean mIsLoadMode;
	/**
	 * Set by showMode while there is no view; consumed by showMode from onViewCreated.
	 */
	private Fragment mModeFragment;// 界面创建前要显示的交易模式界面
	private TextView mTvMarket;
	private TextView mTvTrader;
	private TextView mTvAuth;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTradeTag = bundle.getString("tradeTag");
			mIsLoadMode = bundle.getBoolean("isLoadMode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_fragment_trade_main, container, false);
		mTvMarket = (TextView) view.findViewById(R.id.tm_tv_hall_market);
		mTvTrader = (TextView) view.findViewById(R.id.tm_tv_hall_trader);
		mTvAuth = (TextView) view.findViewById(R.id.tm_tv_auth_status);
		view.findViewById(R.id.tm_btn_funds).setOnClickListener(onClickListener);
		view.findViewById(R.id.tm_btn_switch).setOnClickListener(onClickListener);
		view.findViewById(R.id.tm_btn_exit).setOnClickListener(onClickListener);
		View promote = view.findViewById(R.id.tm_btn_promote);
		promote.setOnClickListener(onClickListener);
		promote.setVisibility(MemoryData.getInstance().isShowPromote() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.tm_btn_trade_mode).setOnClickListener(onClickListener);
		// Every child of the two entry rows shares the listener. The click handler tells them
		// apart by the parent's ID, or by a tag string that names a function key.
		for (int row : new int[] {R.id.tm_ll_sale_entries, R.id.tm_ll_funds_entries}) {
			ViewGroup entries = (ViewGroup) view.findViewById(row);
			for (int i = 0; i < entries.getChildCount(); i++) {
				entries.getChildAt(i).setOnClickListener(onClickListener);
			}
		}
		// Reads the sale style stored on the ext. Before loadTradeMode has stored one, both
		// entries stay hidden.
		showSaleStyleEntries(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		// Runs before the ext check, so an unknown tag still becomes mTradeTag.
		updateDisplayModeAndAsset(mTradeTag);
		final TradeMangerExtVO ext = MemoryData.getInstance().getLoginTradesMap().get(mTradeTag);
		// With no logged-in ext for the tag, no polling, query or mode load is started.
		if (ext == null) {
			return;
		}
		TradeManagementInterface.getInstance().startMessageQuery();
		AuthStatusQueryReqVO reqVO = new AuthStatusQueryReqVO();
		reqVO.setUserID(ext.getLoginProtocolReturnTraderId());
		reqVO.setSessionID(ext.getSessonId());
		ComCommunicateTask task = new ComCommunicateTask(this, reqVO, ext.getLoginModeUrl());
		task.setDialogType(1);
		MemoryData.getInstance().addTask(task);
		// A mode page handed to showMode before the view existed is shown instead of starting a
		// fresh load.
		if (mModeFragment != null) {
			showMode(mModeFragment);
		} else if (!mIsLoadMode) {
			reloadTradeMode(ext);
		}
	}

	/** 在工作线程把交易员重新交给交易模式模块并显示交易模式界面 */
	private void reloadTradeMode(final TradeMangerExtVO ext) {
		new Thread() {
			@Override
			public void run() {
				loadTradeMode(ext);
			}
		}.start();
	}

	/** 提单管理、门店提货入口只在账户存下的销售模式支持时显示 */
	private void showSaleStyleEntries(View view) {
		TradeMangerExtVO ext = mTradeTag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(mTradeTag);
		SaleStyleVO style = ext == null ? null : ext.getSaleStyleVO();
		view.findViewById(R.id.tm_btn_bill_management).setVisibility(style != null && style.isBillManagementWeb() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.tm_btn_store_pick_up).setVisibility(style != null && style.isSupportStorePickUpGoods() ? View.VISIBLE : View.GONE);
	}

	/** 显示账户的市场和交易员 */
	public void updateDisplayModeAndAsset(String tradeTag) {
		mTradeTag = tradeTag;
		TradeMangerExtVO ext = tradeTag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(tradeTag);
		// mTvMarket is null before onCreateView, so an early call only records the tag.
		if (ext != null && mTvMarket != null) {
			mTvMarket.setText(ext.getTradeVO().getMarketNm());
			String name = ext.getLoginProtocolReturnTraderNm();
			// Shows the ID, plus a space and the name when the login returned one; for example, ID
			// T1 with name N gives "T1 N".
			mTvTrader.setText(ext.getTradeVO().getTrade() + (name == null ? "" : " " + name));
		}
	}

	/** 把交易员交给交易模式模块并显示交易模式界面（阻塞，在工作线程调用） */
	public void loadTradeMode(TradeMangerExtVO ext) {
		// The fetched sale style is stored on the ext so that showSaleStyleEntries can read it
		// after the post below.
		ext.setSaleStyleVO(new TradeModeManagerM6().saleManager().getSaleStyle(ext.getLoginModeUrl()));
		TradeUtils.initTradeModeInterface(ext);
		// A mode recorded by gotoTradeViewByTradeVO while logged out is used once. Both recorded
		// values are then cleared, so later loads pass null.
		final Fragment mode = TradeUtils.getTradeSystemFragment(ext, MemoryData.getInstance().getQFTradeMode());
		MemoryData.getInstance().setQfMarketID(null);
		MemoryData.getInstance().setQFTradeMode(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				showMode(mode);
				// The view may be gone by the time this runs; showMode then holds the page for
				// later.
				if (getView() != null) {
					showSaleStyleEntries(getView());
				}
			}
		});
	}

	/** 在下方显示交易模式界面 */
	public void showMode(Fragment mode) {
		// Until the view exists and the fragment is added, the page waits in mModeFragment for
		// onViewCreated.
		if (getView() == null || !isAdded()) {
			mModeFragment = mode;
			return;
		}
		mModeFragment = null;
		// Allowing state loss lets calls posted after the activity saved its state still commit,
		// though such a change can be lost on restore.
		childFragmentManager.beginTransaction().replace(R.id.tm_fl_mode_content, mode).commitAllowingStateLoss();
	}

	/** 在下方显示挂单模块功能键的界面：摘牌在交易界面，认购业务、提货业务各在其界面 */
	private void showSale(E_M6SaleFunctionKey key) {
		I_M6SaleTrade sale = new TradeModeManagerM6().saleManager();
		// Keys are split by numeric getKey ranges. Keys up to PickBill_SelectedCommodity open the
		// main trade view, keys up to Business_SpecPlacement open the business view, and all later
		// keys open the delivery business view, so these ranges depend on the enum's key order.
		if (key.getKey() <= E_M6SaleFunctionKey.PickBill_SelectedCommodity.getKey()) {
			showMode(sale.gotoMainTradeViewByFunctionKey(key));
		} else if (key.getKey() <= E_M6SaleFunctionKey.Business_SpecPlacement.getKey()) {
			showMode(sale.gotoBusinessViewByFunctionKey(key));
		} else {
			showMode(sale.gotoDeliveryBusinessViewByFunctionKey(key));
		}
	}

	/** 修改用户信息：在工作线程把交易员交给资金模块并问它能否修改，不能时提示原因，能时打开表单 */
	private void gotoChangeUserInfo() {
		final TradeMangerExtVO ext = mTradeTag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(mTradeTag);
		// Without an ext for mTradeTag, gotoFundsView is called directly and decides by the
		// current account alone.
		if (ext == null) {
			TradeManagementInterface.getInstance().gotoFundsView(E_M6FundsFunctionKey.ChangeUserInfo);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				TradeUtils.initFunds(ext);
				final String reason = new TradeModeManagerM6().fundsManager().isCanableChangeUserInfo();
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null or empty reason means the change is allowed; any other text is
						// shown as the refusal.
						if (reason == null || reason.length() == 0) {
							TradeManagementInterface.getInstance().gotoFundsView(E_M6FundsFunctionKey.ChangeUserInfo);
						} else if (getActivity() != null) {
							DialogTool.createMessageDialog(getActivity(), getString(R.string.t_confirmDialogTitle), reason,
									getString(R.string.t_confirmDialogPositiveBtnName), null, -1).show();
						}
					}
				});
			}
		}.start();
	}

	/** 交易模式界面的返回（挂单模块标题栏返回或返回键）：关闭它，回到大厅 */
	@Override
	public boolean onBackPressed() {
		Fragment mode = childFragmentManager.findFragmentById(R.id.tm_fl_mode_content);
		// Returns false when the container is empty, so back handling moves on to the outer
		// stacks.
		if (mode == null) {
			return false;
		}
		childFragmentManager.beginTransaction().remove(mode).commitAllowingStateLoss();
		return true;
	}

	/** 会话失效后用原账户重新登录 */
	public void traderLogin(final TradeMangerVO vo) {
		// When there is no stored password, or the fragment is detached, a login form prefilled
		// through the tradeTag argument is pushed instead.
		if (vo.getTradePwd() == null || getActivity() == null) {
			TradeLoginFragment tlf = new TradeLoginFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tradeTag", vo.getTradeUniqueTag());
			tlf.setArguments(bundle);
			TradeUtils.addFragmentShowOperty(tlf, MemoryData.getInstance().getTradeFragmentManager(), 0);
			return;
		}
		final Dialog progress = ProgressDialog.show(getActivity(), null, getString(R.string.tm_logining));
		new Thread() {
			@Override
			public void run() {
				// A fresh ext is used, so the old session's object stays in the map unless the new
				// login succeeds.
				final TradeMangerExtVO ext = new TradeMangerExtVO();
				final UserLoginRepVO rep = TradeLoginUtil.login(vo, ext);
				// On success, the new ext replaces the old one, and the mode loads on this same
				// thread before the dismissal below is posted.
				if (rep.getResult().getRetcode() > 0) {
					MemoryData.getInstance().getLoginTradesMap().put(vo.getTradeUniqueTag(), ext);
					loadTradeMode(ext);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed on both outcomes, even when the fragment has been detached.
						progress.dismiss();
						if (rep.getResult().getRetcode() > 0) {
							updateDisplayModeAndAsset(vo.getTradeUniqueTag());
						} else if (getActivity() != null) {
							DialogTool.createMessageDialog(getActivity(), getString(R.string.t_confirmDialogTitle),
									rep.getResult().getRetMessage(), getString(R.string.t_confirmDialogPositiveBtnName), null, -1).show();
						}
					}
				});
			}
		}.start();
	}

	/** 退出当前账户，回到登录 */
	public void tradeExit() {
		if (mTradeTag != null) {
			MemoryData.getInstance().getLoginTradesMap().remove(mTradeTag);
		}
		// Clearing the current tag makes TradeManagementInterface treat the app as logged out.
		MemoryData.getInstance().setCurrentTradeTag(null);
		TradeManagementInterface.getInstance().stopMessageQuery();
		TradeModeManagerM6 manager = new TradeModeManagerM6();
		// Both mode managers get their destroy call before the login page is shown.
		manager.saleManager().destroy();
		manager.fundsManager().destory();
		TradeUtils.addFragmentShowOperty(TradeUtils.loginBaseFragment(getActivity()),
				MemoryData.getInstance().getTradeFragmentManager(), 0);
	}

	/** 打开账户选择（或登录），登录其他账户 */
	public void displayTraderSwitch() {
		FragmentManager fm = MemoryData.getInstance().getTradeFragmentManager();
		// With no accounts stored under trade_login_local, the plain login form is pushed;
		// otherwise, the account picker.
		if (TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_login_local").isEmpty()) {
			TradeUtils.addFragmentShowOperty(new TradeLoginFragment(), fm, 1);
		} else {
			TradeUtils.addFragmentShowOperty(new SelectTradesLoginFragment(), fm, 1);
		}
	}

	private View.OnClickListener onClickListener = new OnClickListenerExt() {
		@Override
		public void onClickT(View v) {
			int id = v.getId();
			if (id == R.id.tm_btn_funds) {
				TradeManagementInterface.getInstance().gotoMyFundView(getActivity());
			} else if (id == R.id.tm_btn_switch) {
				displayTraderSwitch();
			} else if (id == R.id.tm_btn_exit) {
				tradeExit();
			} else if (id == R.id.tm_btn_promote) {
				TradeUtils.addFragmentShowOperty(PromoteMainFragment.getPromoteFragmentByTag(PromoteMainFragment.CODE),
						MemoryData.getInstance().getTradeFragmentManager(), 1);
			} else if (id == R.id.tm_btn_trade_mode) {
				TradeMangerExtVO ext = mTradeTag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(mTradeTag);
				if (ext != null) {
					reloadTradeMode(ext);
				}
			} else if (((View) v.getParent()).getId() == R.id.tm_ll_funds_entries) {
				// Funds entries carry an E_M6FundsFunctionKey constant name as their tag; valueOf
				// throws for a name that matches no constant.
				E_M6FundsFunctionKey key = E_M6FundsFunctionKey.valueOf((String) v.getTag());
				if (key == E_M6FundsFunctionKey.ChangeUserInfo) {
					gotoChangeUserInfo();
				} else {
					TradeManagementInterface.getInstance().gotoFundsView(key);
				}
			} else if (id == R.id.tm_btn_bill_management) {
				showMode(new TradeModeManagerM6().saleManager().gotoBillManagementWeb());
			} else if (id == R.id.tm_btn_store_pick_up) {
				showMode(new TradeModeManagerM6().saleManager().gotoStorePickUpGoodsWeb());
			} else if (id == R.id.tm_btn_address_manage) {
				startActivity(new TradeModeManagerM6().saleManager().gotoAddressManage(getActivity()));
			} else if (v.getTag() != null) {
				showSale(E_M6SaleFunctionKey.valueOf((String) v.getTag()));
			}
		}
	};

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof AuthStatusQueryRepVO && getActivity() != null) {
				AuthStatusQueryRepVO.AuthStatusResult result = ((AuthStatusQueryRepVO) repVO).getResult();
				String[] states = getResources().getStringArray(R.array.tm_auth_status);
				// The status is an index into tm_auth_status. A negative return code, or a status
				// outside the array, leaves the text unchanged; for example, status 1 with a
				// three-entry array shows the second entry.
				if (result != null && result.getRetcode() >= 0 && result.getStatus() >= 0 && result.getStatus() < states.length) {
					mTvAuth.setText(states[result.getStatus()]);
				}
			}
		}
	};
}
