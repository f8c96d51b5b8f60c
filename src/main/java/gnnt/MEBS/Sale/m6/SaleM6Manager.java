/*
 * Connects the host framework to the M6 sale module by filling the shared MemoryData singleton and
 * returning the fragments and intents for each sale screen. init must run first, because every
 * goto method reads the IssueURLVO it stores. getSaleStyle asks the server which trade modes a
 * protocol URL supports and caches four flags under that URL in MemoryData's config map.
 * initClientConfig copies those flags back into MemoryData whenever init or
 * getQuickTradeViewByTradeVO selects a URL. The store and delivery web URLs from the last
 * successful getSaleStyle are held statically for the two web-page methods.
 */
package gnnt.MEBS.Sale.m6;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.Sale.m6.activity.AddressManageActivity;
import gnnt.MEBS.Sale.m6.fragment.DeliveryWebFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.QuickOrderFragment;
import gnnt.MEBS.Sale.m6.fragment.StorePickUpGoodsWebFragment;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.PendingStyleQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.PendingStyleQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import java.util.HashMap;

public class SaleM6Manager implements I_M6SaleTrade {

	/**
	 * Set only by getSaleStyle and overwritten on each successful call, so the web fragments open
	 * whichever URLs the most recent query returned; both are null before any such call.
	 */
	private static String mStoreURL, mDeliveryURL;

	@Override
	public boolean init(TraderVO traderVO, IssueURLVO issueURLVO,
			I_FrameworkInterface frameworkInterface) {
		// Locks on the class so two concurrent init calls cannot interleave their writes to the
		// MemoryData singleton.
		synchronized (SaleM6Manager.class) {
			// 初始化SDK对外接口
			if (traderVO == null || issueURLVO == null)
				return false;
			MemoryData.getInstance().storageAndEmptying();
			// Integer.parseInt throws NumberFormatException if the market ID is not numeric,
			// leaving MemoryData partly set up after storageAndEmptying.
			MemoryData.getInstance()
					.setMarketID(Integer.parseInt(traderVO.getMarketId()));
			MemoryData.getInstance().setMarketName(traderVO.getMarketName());
			MemoryData.getInstance().setUserID(traderVO.getTraderId());
			MemoryData.getInstance().setSessionID(traderVO.getSessionID());
			MemoryData.getInstance().setFrameworkInterface(frameworkInterface);
			MemoryData.getInstance().setTraderID(
					traderVO.getTraderIDForDisplay());
			MemoryData.getInstance().setTraderName(
					traderVO.getTraderNameForDisplay());
			MemoryData.getInstance().initThreadPool();
			MemoryData.getInstance().setIssueURLVO(issueURLVO);
			// Applies the cached flags for the trade URL, which exist only if getSaleStyle was
			// earlier called with that same URL.
			this.initClientConfig(issueURLVO.getTradeURL());
		}
		return true;
	}

	/**
	 * Looks up the flag array stored by getSaleStyle under this key, in the order buy, quotation,
	 * NanFang mode, batch picking; if the map or the key's entry is missing, the current flags are
	 * left as they are.
	 */
	private void initClientConfig(String strConfKey) {
		HashMap<String, boolean[]> HMconfigs = MemoryData
				.getInstance().getConfigHasMap();
		if (HMconfigs != null) {
			boolean[] data = HMconfigs.get(strConfKey);
			if (data != null) {
				MemoryData.getInstance().setIsSupportBuy(data[0]);
				MemoryData.getInstance().setIsHaveQuotation(data[1]);
				MemoryData.getInstance().setIsNanFangMode(data[2]);
				MemoryData.getInstance().setIsSupportBatchPicking(data[3]);
			}
		}
	}

	/**
	 * 跳转挂单交易界面
	 * 
	 * @param E_M6saleFunctionKey
	 */
	@Override
	public Fragment gotoMainTradeViewByFunctionKey(
			E_M6SaleFunctionKey E_M6saleFunctionKey) {
		return ManagerFragment.newInstance(E_M6saleFunctionKey, MemoryData
				.getInstance().getIssueURLVO().getTradeURL());
	}

	/**
	 * 跳转认购业务界面
	 * 
	 * @param E_M6saleFunctionKey
	 */
	@Override
	public Fragment gotoBusinessViewByFunctionKey(
			E_M6SaleFunctionKey E_M6saleFunctionKey) {
		return ManagerFragment.newInstance(E_M6saleFunctionKey, MemoryData
				.getInstance().getIssueURLVO().getSubscribeURL());
	}

	/**
	 * 跳转提货业务界面
	 * 
	 * @param E_M6saleFunctionKey
	 */
	@Override
	public Fragment gotoDeliveryBusinessViewByFunctionKey(
			E_M6SaleFunctionKey E_M6saleFunctionKey) {
		return ManagerFragment.newInstance(E_M6saleFunctionKey, MemoryData
				.getInstance().getIssueURLVO().getDeliveryURL());
	}

	@Override
	public Fragment getQuickTradeViewByTradeVO(IssueTradeVO paramTradeVO,
			String StrProtocol, I_FrameworkInterface frameworkInterface) {
		// Overwrites the shared flags with this protocol's entry before the fragment is built, so
		// later reads of isSupportBuy and related flags reflect this protocol.
		initClientConfig(StrProtocol);
		return QuickOrderFragment.newInstance(paramTradeVO, StrProtocol,
				frameworkInterface);
	}

	@Override
	public Fragment gotoTradeViewByTradeVO(IssueTradeVO issueTradeVO) {
		// The commodity is passed through MemoryData rather than fragment arguments, so it must be
		// set before the fragment reads it.
		MemoryData.getInstance().setCommodityID(issueTradeVO.getCommodityId());
		E_M6SaleFunctionKey E_M6saleFunctionKey;
		// Opens the buy screen when either buying or batch picking is supported, and the sell
		// screen otherwise.
		if (MemoryData.getInstance().isSupportBuy()
				|| MemoryData.getInstance().isSupportBatchPicking())
			E_M6saleFunctionKey = E_M6SaleFunctionKey.Trade_Buy;
		else
			E_M6saleFunctionKey = E_M6SaleFunctionKey.Trade_Sell;
		return ManagerFragment.newInstance(E_M6saleFunctionKey, MemoryData
				.getInstance().getIssueURLVO().getTradeURL());
	}

	@Override
	public Fragment gotoIssueSubscribeViewByTradeVO(
			IssueSubscribeVO issueSubscribeVO) {
		Fragment fragment = ManagerFragment.newInstance(
				E_M6SaleFunctionKey.Business_DirectSell, MemoryData
						.getInstance().getIssueURLVO().getSubscribeURL());
		// Depends on newInstance having attached an arguments Bundle; getArguments would otherwise
		// return null.
		fragment.getArguments().putSerializable("issueSubscribeVO", issueSubscribeVO);
		return fragment;
	}

	/**
	 * 刷新交易数据
	 * 
	 * @param traderId
	 */
	@Override
	public void tradeDataChange(String traderId) {
		// Refreshes only when the change belongs to the logged-in user; a null or different trader
		// ID is ignored.
		if (traderId != null
				&& traderId.equals(MemoryData.getInstance().getUserID())) {
			MemoryData.getInstance().refreshDataChangeTime(
					ERefreshDataType.TRADE_DATA_CHANGE);
		}
	}

	/**
	 * 查询挂单交易方式
	 * 
	 * @param strProtocol
	 */
	@Override
	public SaleStyleVO getSaleStyle(String strProtocol) {
		// Stays null when the result is missing or its retcode is negative, so callers get null on
		// failure and the cached flags and URLs stay as they were.
		SaleStyleVO saleStyle = null;

		PendingStyleQueryReqVO requestVO = new PendingStyleQueryReqVO();
		HTTPCommunicate httpCommunicate = new HTTPCommunicate(strProtocol);
		PendingStyleQueryRepVO responseVO = (PendingStyleQueryRepVO) httpCommunicate
				.getResponseVO(requestVO);

		PendingStyleQueryRepVO.PendingStyleQueryResult result = responseVO
				.getResult();
		if (result != null && result.getRetcode() >= 0) {
			saleStyle = new SaleStyleVO();

			// Indexes match those read by initClientConfig: 0 buy, 1 quotation, 2 NanFang mode, 3
			// batch picking.
			boolean[] data = new boolean[4];
			data[0] = result.isSupportBuy();
			data[1] = result.isHaveQuotation();
			data[2] = result.isNanFangMode();

			// In NanFang mode batch picking is forced off. Otherwise, when buying is not supported
			// but batch picking is, buy pending orders are still reported as supported. For
			// example, supportBuy=false, batchPicking=true, nanFang=false stores {false,
			// quotation, false, true} and sets supportBuyPendingOrder to true.
			if (result.isNanFangMode()) {
				data[3] = false;
				saleStyle.setSupportBuyPendingOrder(result.isSupportBuy());
			} else {
				if (!result.isSupportBuy() && result.isSupportBatchPicking()) {
					data[3] = true;
					saleStyle.setSupportBuyPendingOrder(true);
				} else {
					data[3] = result.isSupportBatchPicking();
					// The live batch-picking flag is updated only when this protocol is the trade
					// URL given to init, so querying another URL does not change the active trade
					// session.
					if (MemoryData.getInstance().getIssueURLVO() != null
							&& TextUtils.equals(strProtocol, MemoryData
									.getInstance().getIssueURLVO().getTradeURL()))
						MemoryData.getInstance().setIsSupportBatchPicking(
								result.isSupportBatchPicking());
					saleStyle.setSupportBuyPendingOrder(result.isSupportBuy());
				}
			}
			MemoryData.getInstance().getConfigHasMap().put(strProtocol, data);
			mStoreURL = result.getStoreURL();
			// A non-empty store URL alone switches on the store pick-up entry; the delivery URL
			// below works the same way for bill management.
			if (!TextUtils.isEmpty(mStoreURL)) {
				saleStyle.setSupportStorePickUpGoods(true);
			}
			mDeliveryURL = result.getDeliveryURL();
			if (!TextUtils.isEmpty(mDeliveryURL)) {
				saleStyle.setBillManagementWeb(true);
			}
		}

		return saleStyle;
	}

	@Override
	public Fragment gotoBillManagementWeb() {
		return DeliveryWebFragment.newInstance(mDeliveryURL);
	}

	@Override
	public Fragment gotoStorePickUpGoodsWeb() {
		return StorePickUpGoodsWebFragment.newInstance(mStoreURL);
	}

	@Override
	public Intent gotoAddressManage(Context context) {
		return new Intent(context, AddressManageActivity.class);
	}

	@Override
	public void destroy() {
		MemoryData.getInstance().exit();
	}
}
