/*
 * Keeps two account lists in SharedPreferences, each stored as a Gson JSON array under the key
 * "trades" in a file named by storeKey. Every change reads the whole list, edits it and writes it
 * back. After login, a TraderVO built from the session is handed to the sale and funds modules.
 * The class also chooses which fragment sits at the bottom of the trade page stack.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.HQTradeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 账户存储（登录历史 trade_login_local、绑定账户 trade_bind_local）、把交易员交给交易模式模块、交易页面的切换
 */
public class TradeUtils {
	private static final Gson GSON = new Gson();

	/** 某个存储中的全部账户，最近登录的在前；没有时为空列表 */
	public static List<TradeMangerVO> tradesQuerySharedPreferences2(Context context, String storeKey) {
		String json = context.getSharedPreferences(storeKey, Context.MODE_PRIVATE).getString("trades", null);
		List<TradeMangerVO> list = json == null ? null
				: GSON.<List<TradeMangerVO>>fromJson(json, new TypeToken<List<TradeMangerVO>>() {}.getType());
		// A missing entry, or JSON that parses to null, gives an empty mutable list, so callers
		// may always add to or remove from the result.
		if (list == null) {
			list = new ArrayList<TradeMangerVO>();
		}
		// Order comes from TradeMangerVO's own natural ordering.
		Collections.sort(list);
		return list;
	}

	/** 登录历史中未绑定的账户 */
	public static List<TradeMangerVO> tradesQueryNOBindSharedPreferences(Context context) {
		List<TradeMangerVO> list = tradesQuerySharedPreferences2(context, "trade_login_local");
		Iterator<TradeMangerVO> it = list.iterator();
		while (it.hasNext()) {
			// Each element re-reads the bind store. Entries are removed through the iterator so
			// the loop does not hit ConcurrentModificationException.
			if (tradesQuerySharedPreferences(context, it.next().getTradeUniqueTag(), "trade_bind_local") != null) {
				it.remove();
			}
		}
		return list;
	}

	public static TradeMangerVO tradesQuerySharedPreferences(Context context, String tradeTag, String storeKey) {
		for (TradeMangerVO vo : tradesQuerySharedPreferences2(context, storeKey)) {
			// The first entry with a matching tag wins.
			if (vo.getTradeUniqueTag().equals(tradeTag)) {
				return vo;
			}
		}
		return null;
	}

	/** 新增账户，已有同一账户时替换 */
	public static void tradesInsertSharedPreferences(Context context, TradeMangerVO vo, String storeKey) {
		List<TradeMangerVO> list = tradesQuerySharedPreferences2(context, storeKey);
		// Removing every entry with the same tag before adding keeps at most one entry per tag.
		// The new entry is appended, and its place on the next read comes from sorting.
		tradesDelete(list, vo.getTradeUniqueTag());
		list.add(vo);
		save(context, list, storeKey);
	}

	public static void tradesDeleteSharedPreferences(Context context, String tradeTag, String storeKey) {
		List<TradeMangerVO> list = tradesQuerySharedPreferences2(context, storeKey);
		tradesDelete(list, tradeTag);
		save(context, list, storeKey);
	}

	private static void tradesDelete(List<TradeMangerVO> list, String tradeTag) {
		Iterator<TradeMangerVO> it = list.iterator();
		while (it.hasNext()) {
			// Removes all matching entries, not just the first one.
			if (it.next().getTradeUniqueTag().equals(tradeTag)) {
				it.remove();
			}
		}
	}

	private static void save(Context context, List<TradeMangerVO> list, String storeKey) {
		SharedPreferences.Editor editor = context.getSharedPreferences(storeKey, Context.MODE_PRIVATE).edit();
		// commit writes synchronously and returns only after the file is written.
		editor.putString("trades", GSON.toJson(list)).commit();
	}

	/** 把登录的交易员交给挂牌（销售）模块和资金模块 */
	public static void initTradeModeInterface(TradeMangerExtVO ext) {
		String url = ext.getLoginModeUrl();
		IssueURLVO urlVO = new IssueURLVO();
		// All four module urls are set to the same login url.
		urlVO.setTradeURL(url);
		urlVO.setSubscribeURL(url);
		urlVO.setDeliveryURL(url);
		urlVO.setBillURL(url);
		new TradeModeManagerM6().saleManager().init(traderVO(ext), urlVO, MemoryData.getInstance().getI_FrameworkInterface());
		initFunds(ext);
	}

	/** 资金模块关闭界面时清空会话，所以每次进入资金界面前都要重新交给它 */
	public static void initFunds(TradeMangerExtVO ext) {
		new TradeModeManagerM6().fundsManager().init(traderVO(ext), IpUtil.getIP(ext.getLoginModeUrl()) + "/tsf-frontend/mobileHttpServlet",
				MemoryData.getInstance().getI_FrameworkInterface(), null);
	}

	private static TraderVO traderVO(TradeMangerExtVO ext) {
		TradeMangerVO vo = ext.getTradeVO();
		TraderVO traderVO = new TraderVO();
		traderVO.setTraderId(vo.getTrade());
		// login stores the positive retcode as a decimal string, and parseLong turns it back into
		// a number. A non-numeric value throws NumberFormatException.
		traderVO.setSessionID(Long.parseLong(ext.getSessonId()));
		traderVO.setMarketId(vo.getMarketId());
		traderVO.setMarketName(vo.getMarketNm());
		traderVO.setTraderIDForDisplay(ext.getLoginProtocolReturnTraderId());
		traderVO.setTraderNameForDisplay(ext.getLoginProtocolReturnTraderNm());
		return traderVO;
	}

	/**
	 * 交易模式的界面。本程序只有挂牌（销售）交易模式，所以各交易模式都进入它；
	 * 从行情或网页带来商品时直接进入该商品的交易
	 */
	public static Fragment getTradeSystemFragment(TradeMangerExtVO ext, String tradeMode) {
		I_M6SaleTrade sale = new TradeModeManagerM6().saleManager();
		HQTradeVO hq = TradeManagementInterface.getInstance().gethQTradeVO();
		// A commodity carried over from quotes or a web page is used once. It is cleared after
		// copying, so the next call opens the buy view instead.
		if (hq.getCommodityId() != null) {
			IssueTradeVO tradeVO = new IssueTradeVO();
			tradeVO.setCommodityId(hq.getCommodityId());
			hq.setCommodityId(null);
			return sale.gotoTradeViewByTradeVO(tradeVO);
		}
		return sale.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Buy);
	}

	/** 交易大厅作为新的栈底并直接显示交易模式界面；行情意向交易到此完成 */
	public static void loginTadeGoMode(FragmentManager fm, TradeMainFragment tmf, Fragment tradeMode) {
		// The trading hall becomes the only fragment in the stack before the mode is shown inside
		// it. Clearing the market id and trade mode afterwards keeps the same quote intent from
		// being replayed.
		addFragmentShowOperty(tmf, fm, 0);
		tmf.showMode(tradeMode);
		MemoryData.getInstance().setQfMarketID(null);
		MemoryData.getInstance().setQFTradeMode(null);
	}

	/**
	 * 显示交易页面的fragment
	 *
	 * @param mode 0：清空页面栈，作为新的栈底；1：压在栈顶
	 */
	public static void addFragmentShowOperty(Fragment fragment, FragmentManager fm, int mode) {
		// Any mode other than 0 pushes on top without clearing.
		if (mode == 0) {
			FragmentsManager.getInstance().backPressFragmentsManagerStack(fm, 0);
		}
		FragmentsManager.getInstance().push(fragment, fm, R.id.tm_fl_trade_content);
	}

	/** 交易页面的栈底：已登录时是交易大厅，有登录历史时是账户选择，否则是登录 */
	public static Fragment loginBaseFragment(Context context) {
		String tag = MemoryData.getInstance().getCurrentTradeTag();
		// A current tag alone is not enough: it must also map to a logged-in entry, otherwise one
		// of the login screens is chosen.
		if (tag != null && MemoryData.getInstance().getLoginTradesMap().get(tag) != null) {
			TradeMainFragment tmf = new TradeMainFragment();
			Bundle bundle = new Bundle();
			// The hall fragment finds its account through this "tradeTag" argument.
			bundle.putString("tradeTag", tag);
			tmf.setArguments(bundle);
			return tmf;
		}
		if (tradesQuerySharedPreferences2(context, "trade_login_local").isEmpty()) {
			return new TradeLoginFragment();
		}
		return new SelectTradesLoginFragment();
	}
}
