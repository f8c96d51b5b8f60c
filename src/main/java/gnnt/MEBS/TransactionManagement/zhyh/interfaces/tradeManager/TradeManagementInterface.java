/*
 * Singleton entry point that the host framework calls. It stores framework settings in MemoryData,
 * hands out the trade tab root and reports the current account. It also routes outside requests to
 * trade or funds pages. The current account is the ext found in the logged-in map under
 * MemoryData's current trade tag. When there is none, trade and funds requests switch the host to
 * the trade tab and leave the rest to login. It also owns the message polling thread and keeps the
 * session-expired dialog to one at a time.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.WebJumpTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.Task.MessagSysQueryThread;
import gnnt.MEBS.TransactionManagement.zhyh.VO.HQTradeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.dialog.DialogControl;
import gnnt.MEBS.TransactionManagement.zhyh.dialog.NegativeBtnCustomListener;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.ProgressDialogCheckTradeFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeFrameWorkFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import java.util.Collections;

/**
 * 交易管理模块的入口：交易标签页、登录用户、会话失效对话框、从其他模块进入交易或资金
 */
public class TradeManagementInterface implements I_TradeManagementInterface {
	private static TradeManagementInterface instance;
	/**
	 * A single shared object; each gotoTradeViewByTradeVO call overwrites its fields.
	 */
	private final HQTradeVO hQTradeVO = new HQTradeVO();
	private MessagSysQueryThread messageThread;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized TradeManagementInterface getInstance() {
		if (instance == null) {
			instance = new TradeManagementInterface();
		}
		return instance;
	}

	public I_FrameworkInterface getI_FrameworkInterface() {
		return MemoryData.getInstance().getI_FrameworkInterface();
	}

	/** 从行情或网页进入交易时要打开的商品 */
	public HQTradeVO gethQTradeVO() {
		return hQTradeVO;
	}

	@Override
	public void init(I_FrameworkInterface i_FrameworkInterface, TradeManagerVO tradeManagerVO) {
		// tradeManagerVO is not read here; only the framework interface is stored.
		MemoryData.getInstance().setI_FrameworkInterface(i_FrameworkInterface);
	}

	@Override
	public void initNoPhone(I_FrameworkInterface i_FrameworkInterface, NoPhoneTradeManagerVO vo) {
		MemoryData data = MemoryData.getInstance();
		data.setI_FrameworkInterface(i_FrameworkInterface);
		data.setFileServierUrl(vo.getFileServerURL());
		data.setZyhUrl(vo.getZyhFrontMachineURL());
		data.setZhyhUrl(vo.getZhyhFrontMachineURL());
		data.setPromoteUrl(vo.getPromoteUrl());
		data.setShowPromote(vo.isShowPromote());
		data.setUserAuthUrl(vo.getUserAuthUrl());
		data.setNoPhoneTradeModeVOs(vo.getNoPhoneTradeModeVOs());
		data.setNoPhoneTradeModeUrlVOs(vo.getNoPhoneTradeModeUrlVOs());
		// A market is added only when the settings carry a market ID; without one,
		// TradeLoginFragment finds no market.
		if (vo.getMarketId() != null) {
			data.addMarketMap(new MarketVO(vo.getMarketId(), vo.getMarketNm(), vo.getLogo(), vo.isSupportM6()));
		}
	}

	@Override
	public Fragment gotoTradeManagementView() {
		return new TradeFrameWorkFragment();
	}

	@Override
	public LoginUserInfo getLoginUserInfo() {
		TradeMangerExtVO ext = currentTrade();
		// Null when no account is current.
		return ext == null ? null
				: new LoginUserInfo(ext.getTradeVO().getTrade(), ext.getSessonId(), ext.getLoginCheckModuleId());
	}

	private TradeMangerExtVO currentTrade() {
		String tag = MemoryData.getInstance().getCurrentTradeTag();
		return tag == null ? null : MemoryData.getInstance().getLoginTradesMap().get(tag);
	}

	/**
	 * 会话失效（可在任意线程调用）：重新连接、退出或切换账户。code 是调用方截成int的返回码，这里不解读
	 */
	@Override
	public void displayReLoginDialog(int code, final String message) {
		// Posting to the main looper lets any thread report an expiry, while the dialog is built
		// on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Context context = MemoryData.getInstance().getContext();
				TradeMangerExtVO ext = currentTrade();
				Fragment main = FragmentsManager.getInstance().getBaseFragment();
				// Nothing is shown without a context, a current account and a TradeMainFragment as
				// the base page, or while a global dialog is already up; repeated expiry reports
				// therefore show only one dialog.
				if (context == null || ext == null || !(main instanceof TradeMainFragment)
						|| DialogControl.getGlobalDialog() != null) {
					return;
				}
				// One listener serves all three buttons and receives the account and the hall.
				NegativeBtnCustomListener listener = new NegativeBtnCustomListener(ext, (TradeMainFragment) main);
				Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.t_confirmDialogTitle).setMessage(message)
						.setPositiveButton(R.string.tm_reconnect, listener).setNegativeButton(R.string.tm_exit, listener)
						.setNeutralButton(R.string.tm_switch_trader, listener).setCancelable(false).create();
				// Clearing the global slot on dismissal lets the next expiry report show a dialog
				// again.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						DialogControl.setGlobalDialog(null);
					}
				});
				DialogControl.setGlobalDialog(dialog);
				dialog.show();
			}
		});
	}

	@Override
	public Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO) {
		TradeMangerExtVO ext = currentTrade();
		if (ext == null) {
			return null;
		}
		IssueTradeVO issueTradeVO = new IssueTradeVO();
		// Only the commodity ID is copied into the request.
		issueTradeVO.setCommodityId(tradeVO.getCommodityId());
		return new TradeModeManagerM6().saleManager().getQuickTradeViewByTradeVO(issueTradeVO, ext.getLoginModeUrl(),
				getI_FrameworkInterface());
	}

	/** 已登录时在交易大厅显示商品列表 */
	@Override
	public void goToCommodityList() {
		Fragment main = FragmentsManager.getInstance().getBaseFragment();
		// Pops the trade stack down to one page, then shows the all-commodity list in the hall.
		if (currentTrade() != null && main instanceof TradeMainFragment) {
			FragmentsManager.getInstance().backPressFragmentsManagerStack(MemoryData.getInstance().getTradeFragmentManager(), 1);
			((TradeMainFragment) main).showMode(new TradeModeManagerM6().saleManager()
					.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_AllCommodity));
		}
	}

	@Override
	public Fragment gotoIssueSubscribeViewByIssueVO(IssueSubscribeVO issueSubscribeVO) throws Exception {
		return new TradeModeManagerM6().saleManager()
				.gotoIssueSubscribeViewByTradeVO(issueSubscribeVO);
	}

	/** 已登录时压入资金界面并切到交易标签页；未登录时只切到交易标签页（登录界面） */
	@Override
	public boolean gotoMyFundView(Context context) {
		// Opens the InOutMoney funds page through gotoFundsView.
		return gotoFundsView(E_M6FundsFunctionKey.InOutMoney);
	}

	/** 已登录时把交易员重新交给资金模块，压入该功能键的资金界面并切到交易标签页；未登录时只切到交易标签页 */
	public boolean gotoFundsView(E_M6FundsFunctionKey functionKey) {
		I_FrameworkInterface framework = getI_FrameworkInterface();
		TradeMangerExtVO ext = currentTrade();
		if (ext != null) {
			// initFunds runs first, so the funds module gets the current account before it builds
			// its page.
			TradeUtils.initFunds(ext);
		}
		Fragment funds = ext == null ? null
				: new TradeModeManagerM6().fundsManager().gotoMainViewByFunctionKey(functionKey);
		// The tab switch happens whether or not an account is current.
		if (framework != null) {
			framework.setTradeTrue();
		}
		// false tells the caller that no page was pushed.
		if (funds == null) {
			return false;
		}
		TradeUtils.addFragmentShowOperty(funds, MemoryData.getInstance().getTradeFragmentManager(), 1);
		return true;
	}

	/**
	 * 进入某商品的交易。已登录时返回无界面的fragment（显示进度、加载交易模式后关闭）；
	 * 未登录时记下商品，切到交易标签页，登录后直接进入
	 */
	@Override
	public Fragment gotoTradeViewByTradeVO(TradeVO tradeVO) {
		// The commodity is recorded even when logged out, so it is still available after login.
		hQTradeVO.setCommodityId(tradeVO.getCommodityId());
		TradeMangerExtVO ext = currentTrade();
		if (ext == null) {
			// Market and mode wait in MemoryData; TradeMainFragment.loadTradeMode uses the mode
			// once and then clears both.
			MemoryData.getInstance().setQfMarketID(tradeVO.getMarketId());
			MemoryData.getInstance().setQFTradeMode(tradeVO.getMode());
			if (getI_FrameworkInterface() != null) {
				getI_FrameworkInterface().setTradeTrue();
			}
			return null;
		}
		hQTradeVO.setSession(ext.getSessonId());
		hQTradeVO.setTradeId(ext.getTradeVO().getTrade());
		ProgressDialogCheckTradeFragment fragment = new ProgressDialogCheckTradeFragment();
		// The progress fragment receives a one-element list holding the current account.
		fragment.setTradeMangers(Collections.singletonList(ext.getTradeVO()));
		fragment.setFinishActivity(tradeVO.finishActivity);
		return fragment;
	}

	@Override
	public void webJumpToTrade(WebJumpTradeVO webJumpTradeVO) {
		if (getI_FrameworkInterface() != null) {
			getI_FrameworkInterface().setTradeTrue();
		}
	}

	/** 登录后开始轮询交易和系统消息（已在轮询时不重复启动） */
	public synchronized void startMessageQuery() {
		// A call while polling is already running does nothing. stopMessageQuery nulls the field,
		// so a later start creates a new thread.
		if (messageThread == null) {
			messageThread = new MessagSysQueryThread();
			messageThread.start();
		}
	}

	public synchronized void stopMessageQuery() {
		if (messageThread != null) {
			messageThread.pleaseStop();
			messageThread = null;
		}
	}
}
