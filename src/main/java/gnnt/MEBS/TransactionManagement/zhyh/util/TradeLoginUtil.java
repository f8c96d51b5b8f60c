/*
 * Logs a trader in to the trade server. On success it records the session in the caller's ext
 * object, in the login history and as the current account tag. isNetWorkstable separates
 * communication failures from replies the server actually sent.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.content.Context;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

import java.util.List;

/**
 * 交易登录
 */
public class TradeLoginUtil {

	/** 通讯失败（-1 无网络，-2 连接失败或超时，-3 HTTP状态错误，-4 应答无法识别）时为false */
	public static boolean isNetWorkstable(int retcode) {
		// Only -1 through -4 give false; for example, -5 and 0 both give true.
		return retcode >= 0 || retcode < -4;
	}

	/**
	 * 发送 user_login（阻塞，在工作线程调用）。成功（返回码即会话号，大于0）时填写ext，
	 * 把账户（不含密码）存入登录历史，并设为当前账户
	 */
	public static UserLoginRepVO login(TradeMangerVO vo, TradeMangerExtVO ext) {
		List<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> urls = MemoryData.getInstance().getNoPhoneTradeModeUrlVOs();
		// Only the first configured url is used. With none configured, url is null and is still
		// passed to HTTPCommunicate.
		String url = urls == null || urls.isEmpty() ? null : urls.get(0).getTradeUrl();
		UserLoginReqVO req = new UserLoginReqVO();
		req.setUserID(vo.getTrade());
		req.setPassword(vo.getTradePwd());
		UserLoginRepVO rep = (UserLoginRepVO) new HTTPCommunicate(url).getResponseVO(req);
		long sessionId = rep.getResult().getRetcode();
		// Zero or a negative retcode is a failure. In that case ext and the stored data are left
		// untouched, and the reply is still returned so the caller can read its message.
		if (sessionId > 0) {
			List<NoPhoneTradeManagerVO.NoPhoneTradeModeVO> modes = MemoryData.getInstance().getNoPhoneTradeModeVOs();
			ext.setTradeVO(vo);
			ext.setSessonId(String.valueOf(sessionId));
			ext.setLoginModeUrl(url);
			ext.setLoginCheckModuleId(modes == null || modes.isEmpty() ? null : modes.get(0).getModuleId());
			// Falls back to the login name when the server sends no trader id.
			ext.setLoginProtocolReturnTraderId(rep.getResult().getTraderId() == null ? vo.getTrade() : rep.getResult().getTraderId());
			ext.setLoginProtocolReturnTraderNm(rep.getResult().getTraderName());
			Context context = MemoryData.getInstance().getContext();
			if (context != null) {
				TradeMangerVO history = vo.copy(null);
				// The history entry is stamped with the login time. The insert replaces any stored
				// entry that has the same unique tag.
				history.setLoginTime(System.currentTimeMillis());
				TradeUtils.tradesInsertSharedPreferences(context, history, "trade_login_local");
			}
			MemoryData.getInstance().setCurrentTradeTag(vo.getTradeUniqueTag());
		}
		return rep;
	}
}
