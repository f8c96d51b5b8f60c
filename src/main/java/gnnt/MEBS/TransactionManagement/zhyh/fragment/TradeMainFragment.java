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
 * 交易大厅：登录账户的市场、交易员、实名认证状态，下方显示交易模式（挂牌）界面；可进入资金、切换账户、退出
 */
public class TradeMainFragment extends BaseFragment {
	private String mTradeTag;
	private boolean mIsLoadMode;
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
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		updateDisplayModeAndAsset(mTradeTag);
		final TradeMangerExtVO ext = MemoryData.getInstance().getLoginTradesMap().get(mTradeTag);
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
		if (mModeFragment != null) {
			showMode(mModeFragment);
		} else if (!mIsLoadMode) {
			new Thread() {
				@Override
				public void run() {
					loadTradeMode(ext);
				}
			}.start();
		}
	}

	/** 显示账户的市场和交易员 */
	public void updateDisplayModeAndAsset(String tradeTag) {
		mTradeTag = tradeTag;
		TradeMangerExtVO ext = tradeTag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(tradeTag);
		if (ext != null && mTvMarket != null) {
			mTvMarket.setText(ext.getTradeVO().getMarketNm());
			String name = ext.getLoginProtocolReturnTraderNm();
			mTvTrader.setText(ext.getTradeVO().getTrade() + (name == null ? "" : " " + name));
		}
	}

	/** 把交易员交给交易模式模块并显示交易模式界面（阻塞，在工作线程调用） */
	public void loadTradeMode(TradeMangerExtVO ext) {
		ext.setSaleStyleVO(new TradeModeManagerM6().saleManager().getSaleStyle(ext.getLoginModeUrl()));
		TradeUtils.initTradeModeInterface(ext);
		final Fragment mode = TradeUtils.getTradeSystemFragment(ext, MemoryData.getInstance().getQFTradeMode());
		MemoryData.getInstance().setQfMarketID(null);
		MemoryData.getInstance().setQFTradeMode(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				showMode(mode);
			}
		});
	}

	/** 在下方显示交易模式界面 */
	public void showMode(Fragment mode) {
		if (getView() == null || !isAdded()) {
			mModeFragment = mode;
			return;
		}
		mModeFragment = null;
		childFragmentManager.beginTransaction().replace(R.id.tm_fl_mode_content, mode).commitAllowingStateLoss();
	}

	/** 会话失效后用原账户重新登录 */
	public void traderLogin(final TradeMangerVO vo) {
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
				final TradeMangerExtVO ext = new TradeMangerExtVO();
				final UserLoginRepVO rep = TradeLoginUtil.login(vo, ext);
				if (rep.getResult().getRetcode() > 0) {
					MemoryData.getInstance().getLoginTradesMap().put(vo.getTradeUniqueTag(), ext);
					loadTradeMode(ext);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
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
		MemoryData.getInstance().setCurrentTradeTag(null);
		TradeManagementInterface.getInstance().stopMessageQuery();
		TradeModeManagerM6 manager = new TradeModeManagerM6();
		manager.saleManager().destroy();
		manager.fundsManager().destory();
		TradeUtils.addFragmentShowOperty(TradeUtils.loginBaseFragment(getActivity()),
				MemoryData.getInstance().getTradeFragmentManager(), 0);
	}

	/** 打开账户选择（或登录），登录其他账户 */
	public void displayTraderSwitch() {
		FragmentManager fm = MemoryData.getInstance().getTradeFragmentManager();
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
			}
		}
	};

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof AuthStatusQueryRepVO && getActivity() != null) {
				AuthStatusQueryRepVO.AuthStatusResult result = ((AuthStatusQueryRepVO) repVO).getResult();
				String[] states = getResources().getStringArray(R.array.tm_auth_status);
				if (result != null && result.getRetcode() >= 0 && result.getStatus() >= 0 && result.getStatus() < states.length) {
					mTvAuth.setText(states[result.getStatus()]);
				}
			}
		}
	};
}
