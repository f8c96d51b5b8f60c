/*
 * Asks the trade server whether an account's session is still valid. It can skip the request when
 * the last success is recent, and it can prompt for re-login when the server rejects the session.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.app.Activity;

import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.CheckUserReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 在交易子系统上校验账户的会话（check_user）
 */
public class CheckUser {
	/** 校验成功后这段时间内不再校验 */
	public static final long CHECK_INTERVAL = 60 * 1000L;
	private final Activity activity;
	private final boolean isDisplayMessage;
	private final boolean isThrottle;

	/**
	 * @param isDisplayMessage 会话失效时是否弹出重新登录对话框
	 * @param isThrottle       是否在上次校验后 CHECK_INTERVAL 内跳过校验
	 */
	public CheckUser(Activity activity, boolean isDisplayMessage, boolean isThrottle) {
		this.activity = activity;
		this.isDisplayMessage = isDisplayMessage;
		this.isThrottle = isThrottle;
	}

	/** 阻塞，在工作线程调用；会话有效时返回mode（更新校验时间），否则返回null */
	public TradeModeVO checkUser(TradeModeVO mode, TradeMangerExtVO ext) {
		long now = System.currentTimeMillis();
		// With throttling on and lastCheckTime at 1 000 000, a call at now = 1 059 999 returns
		// mode with no request, while now = 1 060 000 sends check_user again. With throttling off,
		// every call goes to the server.
		if (isThrottle && now - mode.getLastCheckTime() < CHECK_INTERVAL) {
			return mode;
		}
		OnlyMessagRepVO rep = (OnlyMessagRepVO) mode.getHttpCommunicateMode().getResponseVO(
				new CheckUserReqVO(ext.getTradeVO().getTrade(), ext.getSessonId(), ext.getLoginCheckModuleId()));
		long code = rep.getResult().getRetcode();
		// Any non-negative retcode counts as valid. Only this branch refreshes the check time, so
		// a failed check never extends the throttle window.
		if (code >= 0) {
			mode.setLastCheckTime(now);
			return mode;
		}
		// Retcodes -1 to -4 are communication failures, so a lost network never raises the
		// re-login dialog. The long code is narrowed to int for both calls.
		if (isDisplayMessage && activity != null && TradeLoginUtil.isNetWorkstable((int) code)) {
			TradeManagementInterface.getInstance().displayReLoginDialog((int) code, rep.getResult().getRetMessage());
		}
		return null;
	}
}
