/*
 * Base class for the login screens. tradeLoginStart stores the account, shows a progress dialog
 * and runs TradeLoginUtil.login on a new thread. A positive return code posts loginSkip to the
 * main thread. Any other code goes to traderFlowFail, which posts a dialog dismissal and a message
 * dialog. Subclasses read mTraderVO and mTradeExtVO inside loginSkip, because the ext object is
 * the one passed to the login call.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeLoginUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 交易登录界面的基类：在工作线程发送 user_login，成功时在UI线程调用 loginSkip，失败时调用 traderFlowFail
 */
public abstract class CommonLoginFragment extends BaseFragment {
	protected TradeMangerVO mTraderVO;
	protected TradeMangerExtVO mTradeExtVO;
	protected FragmentManager fragmentManager;
	protected Bundle bundle;
	protected Dialog mLoginProgressDialog;
	/**
	 * Bound to the main looper so the login thread, and any caller of traderFlowFail, can reach
	 * dialogs and views.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();
		bundle = getArguments();
	}

	/** 登录成功后的跳转 */
	protected abstract void loginSkip();

	protected void tradeLoginStart(final TradeMangerVO vo) {
		mTraderVO = vo;
		// An existing ext object is kept across attempts, so a retry hands the same instance to
		// the login call.
		if (mTradeExtVO == null) {
			mTradeExtVO = new TradeMangerExtVO();
		}
		mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.tm_logining));
		// Captured as a final local so the thread uses the instance chosen here, even if the field
		// is replaced later.
		final TradeMangerExtVO ext = mTradeExtVO;
		new Thread() {
			@Override
			public void run() {
				UserLoginRepVO rep = TradeLoginUtil.login(vo, ext);
				long code = rep.getResult().getRetcode();
				// Only a return code above zero counts as success. Zero and negative codes go to
				// traderFlowFail, narrowed to int.
				if (code > 0) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// getActivity() is null once the fragment is detached, and then
							// neither the dialog nor loginSkip is touched.
							if (getActivity() != null) {
								mLoginProgressDialog.dismiss();
								loginSkip();
							}
						}
					});
				} else {
					traderFlowFail("user_login", (int) code, rep.getResult().getRetMessage(), vo.getTradeUniqueTag());
				}
			}
		}.start();
	}

	/**
	 * 登录失败（可在工作线程调用）：关闭进度框，显示失败信息
	 *
	 * @return 子类可返回要显示的信息，这里总是null
	 */
	public String traderFlowFail(String protocolName, Integer retcode, final String failMessage, String traderTag) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					// Null when traderFlowFail runs before any tradeLoginStart.
					if (mLoginProgressDialog != null) {
						mLoginProgressDialog.dismiss();
					}
					DialogTool.createMessageDialog(getActivity(), getString(R.string.t_confirmDialogTitle), failMessage,
							getString(R.string.t_confirmDialogPositiveBtnName), null, -1).show();
				}
			}
		});
		return null;
	}

	protected void closeSoftInputKeyboard() {
		View view = getView();
		if (view != null && getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void forceOpenSoftKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
