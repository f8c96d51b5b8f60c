/*
 * Serves as the single entry point through which the host framework drives the quotation module.
 * init stores the start info and framework callback and rewrites each market's trade type. The two
 * commodity setters fill the ID lists, and the view getters, detail-page launchers and market-ID
 * lookups then read that state. Settings are not cached: every read or write builds a
 * SharedPreferenceUtils and goes to preferences. A pending detail-page jump lives in three fields
 * that clearJumpData resets, and destory stops the connection service and drops the instance so
 * the next getInstance builds a fresh one.
 */
package gnnt.MEBS.QuotationF.zhyh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.fragment.EmptyFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MarketRankFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MyCommodityFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.UserQuoteFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.widget.MinLineWidget;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuotationManager implements I_QuotationInterface {

	/**
	 * Shared instance, created lazily by getInstance and set back to null by destory.
	 */
	private static QuotationManager sInstance = null;
	private QuotationStartInfoVO quotationStartInfoVO;
	/**
	 * Owned list that is never null; getSupportCommodityList falls back to it when the user list
	 * is null or empty.
	 */
	private List<String> initCommodityList = new ArrayList<>();
	/**
	 * Held by reference from initUserCommodityData and null until then; isUserCommodity and the
	 * permission check in gotoCommodityQuote treat null as no commodity allowed.
	 */
	private List<String> supportCommodityList;
	private I_FrameworkInterface frameworkInterface;
	/**
	 * Reset to -100 by clearJumpData, the same value both launchers pass as the first argument to
	 * getIntentBundle.
	 */
	private int mJumpToDetailPage;
	private String mJumpMarketId;
	private String mJumpCommodityId;

	private QuotationManager() {
	}

	public static QuotationManager getInstance() {
		// The outer test skips the lock once an instance exists; the inner test stops a thread
		// that waited on the lock from building a second instance.
		if (sInstance == null) {
			synchronized (QuotationManager.class) {
				if (sInstance == null) {
					sInstance = new QuotationManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void init(I_FrameworkInterface i_frameworkInterface, QuotationStartInfoVO quotationStartInfoVO) {
		frameworkInterface = i_frameworkInterface;
		this.quotationStartInfoVO = quotationStartInfoVO;
		// With null start info or no market list the fields are still stored but no mapping runs,
		// and the view getters then return EmptyFragment.
		if(quotationStartInfoVO != null && quotationStartInfoVO.getMarketList() != null) {
			List<QuotationStartInfoVO.FrameMarketInfo> marketInfoList = quotationStartInfoVO.getMarketList();
			// 保存框架的交易类型，并映射为行情使用的交易类型
			for(QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : marketInfoList) {
				// The original value must be saved before tradeType is overwritten, because
				// getHqMarketIdByMarketId(int, int) matches on frameworkTradeType. For example 11
				// leaves frameworkTradeType 11 and tradeType 3; values outside 8 to 12 pass
				// through unchanged.
				frameMarketInfo.frameworkTradeType = frameMarketInfo.tradeType;
				if(frameMarketInfo.tradeType == 8) {
					frameMarketInfo.tradeType = 1;
				} else if(frameMarketInfo.tradeType == 9) {
					frameMarketInfo.tradeType = 4;
				} else if(frameMarketInfo.tradeType == 10) {
					frameMarketInfo.tradeType = 1;
				} else if(frameMarketInfo.tradeType == 11) {
					frameMarketInfo.tradeType = 3;
				} else if(frameMarketInfo.tradeType == 12) {
					frameMarketInfo.tradeType = 4;
				}
			}
		}
	}

	//可以使用的商品ID
	@Override
	public void initCommodityData(List<String> commodityList) {
		// A null argument keeps the previous contents; otherwise the elements are copied, so later
		// edits to the caller's list do not reach this one.
		if (commodityList != null) {
			this.initCommodityList.clear();
			this.initCommodityList.addAll(commodityList);
		}
	}

	@Override
	public void initUserCommodityData(List<String> supportCommodityIDs) {
		supportCommodityList = supportCommodityIDs;
	}

	@Override
	public Fragment getQuoteView() {
		// The same guard appears in all three view getters; each passes its own tab title to the
		// placeholder.
		if(quotationStartInfoVO == null || quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty()) {
			return EmptyFragment.newInstance("行情");
		}
		return new UserQuoteFragment();
	}

	@Override
	public Fragment getMyCommodityView() {
		if(quotationStartInfoVO == null || quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty()) {
			return EmptyFragment.newInstance("自选");
		}
		return new MyCommodityFragment();
	}

	@Override
	public Fragment getMarketSortView() {
		if(quotationStartInfoVO == null || quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty()) {
			return EmptyFragment.newInstance("涨跌榜");
		}
		return new MarketRankFragment();
	}

	@Override
	public void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO) {
		gotoCommodityQuoteSpecial(context, commodityVO, E_KLineOrMin.MINLINE);
	}

	@Override
	public void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO, E_KLineOrMin kLineOrMin) {
		// The commodity's own hqMarketId wins. Otherwise the first market in list order with the
		// same marketID is used, ignoring trade mode; if none is found a toast is shown and no
		// activity starts.
		String hqMarketId = commodityVO.getHqMarketId();
		if(TextUtils.isEmpty(hqMarketId)) {
			hqMarketId = getHqMarketIdByMarketId(commodityVO.getMarketId());
			if(TextUtils.isEmpty(hqMarketId)) {
			Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
			return;
			}
		}

		Intent intent = new Intent(context, CommodityDetailActivity.class);
		Bundle bundle;
		// Always opens with -100, no change info and sharing enabled.
		bundle = CommodityDetailActivity.getIntentBundle(-100, hqMarketId, commodityVO.getCommodityId(), kLineOrMin, null, true);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void gotoCommodityQuote(Context context, CommodityVO commodityVO) {
		gotoCommodityQuote(context,commodityVO,E_KLineOrMin.MINLINE);
	}

	@Override
	public void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin kLineOrMin) {
		gotoCommodityQuote(context,commodityVO,kLineOrMin,null,true);
	}

	@Override
	public void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin kLineOrMin, @Nullable QuotationStartInfoVO.ChangeInfo changeInfo, boolean isShowShare) {
		// Unlike the special variant, the fallback lookup also matches the trade mode against the
		// frameworkTradeType saved in init. The permission check runs only on this fallback path,
		// so a commodity that carries its own hqMarketId opens without consulting
		// supportCommodityList.
		String hqMarketId = commodityVO.getHqMarketId();
		if(TextUtils.isEmpty(hqMarketId)) {
			hqMarketId = getHqMarketIdByMarketId(commodityVO.getMarketId(), commodityVO.getTradeMode());
			if(TextUtils.isEmpty(hqMarketId)) {
				Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
				return;
			}
			// A null supportCommodityList refuses every commodity here; there is no fallback to
			// initCommodityList.
			if(supportCommodityList == null || !supportCommodityList.contains(commodityVO.getCommodityId())) {
				Toast.makeText(context, "没有该商品权限", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent intent = new Intent(context, CommodityDetailActivity.class);
		Bundle bundle;
		bundle = CommodityDetailActivity.getIntentBundle(-100, hqMarketId, commodityVO.getCommodityId(), kLineOrMin,changeInfo,isShowShare);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public I_QuotationInterface.IMinLineWidget getTimeLineViewByCommodityVO(CommodityVO commodityVO) {
		// The argument is ignored and a new widget is returned on each call.
		return new MinLineWidget();
	}

	@Override
	public QuotationSettingVO getQuotationSettings(Context context) {
		// Returns a snapshot; editing it changes nothing until it is passed to
		// setQuotationSettingVO.
		SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
		QuotationSettingVO quotationSettingVO = new QuotationSettingVO();
		quotationSettingVO.setStyle(sharedPreferenceUtils.getColorStyle());
		quotationSettingVO.setAskDataForTimeSpace(sharedPreferenceUtils.getAskDataForTimeSpace());
		quotationSettingVO.setMyCommodity(sharedPreferenceUtils.getMyCommodityString());
		quotationSettingVO.setMarketSort(sharedPreferenceUtils.getMarketSortString());
		return quotationSettingVO;
	}

	@Override
	public void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO) {
		// A null argument is ignored; otherwise all four values are written as given, including
		// null strings.
		if(quotationSettingVO != null) {
			int style = quotationSettingVO.getStyle();
			int askDataForTimeSpace = quotationSettingVO.getAskDataForTimeSpace();
			String myCommodityString = quotationSettingVO.getMyCommodity();
			String marketSortString = quotationSettingVO.getMarketSort();
			SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);

			sharedPreferenceUtils.setColorStyle(style);
			sharedPreferenceUtils.setAskDataForTimeSpace(askDataForTimeSpace);
			sharedPreferenceUtils.setMyCommodityString(myCommodityString);
			sharedPreferenceUtils.setMarketSortString(marketSortString);
		}
	}

	public int getJumpToDetailPage() {
		return mJumpToDetailPage;
	}

	public void setJumpToDetailPage(int jumpToDetailPage) {
		this.mJumpToDetailPage = jumpToDetailPage;
	}

	public String getJumpMarketId() {
		return mJumpMarketId;
	}

	/**
	 * 该跳转使用的是 hqMarketId
	 * @param jumpMarketId hqMarketId
	 */
	public void setJumpMarketId(String jumpMarketId) {
		this.mJumpMarketId = jumpMarketId;
	}

	public String getJumpCommodityId() {
		return mJumpCommodityId;
	}

	public void setJumpCommodityId(String jumpCommodityId) {
		this.mJumpCommodityId = jumpCommodityId;
	}

	/**
	 * 清除跳转的数据
	 */
	public void clearJumpData() {
		mJumpToDetailPage = -100;
		mJumpMarketId = null;
		mJumpCommodityId = null;
	}

	@Override
	public void destory() {
		// The service is stopped before the instance is dropped. The stored start info and lists
		// go with the old instance, so init must be called again after the next getInstance.
		QuotationConnectionService.destroy();
		sInstance = null;
	}

	//检测是否是正确的初始化参数
	public boolean checkParams() {
		// Reads quotationStartInfoVO without a null test, so init must have supplied one. A port
		// of 0 passes, and true needs a non-empty IP, market list and trade-type array.
		return !TextUtils.isEmpty(quotationStartInfoVO.getIp()) &&
				quotationStartInfoVO.getSocketPort() >= 0 &&
				quotationStartInfoVO.getMarketList() != null &&
				!quotationStartInfoVO.getMarketList().isEmpty() &&
				quotationStartInfoVO.getTradeTypes() != null &&
				quotationStartInfoVO.getTradeTypes().length != 0;
	}

	//通过行情id获取行情市场信息
	public QuotationStartInfoVO.FrameMarketInfo getMarketInfoById(String marketId) {
		// Matches on hqMarketID rather than marketID; an empty id or no match gives null.
		if(!TextUtils.isEmpty(marketId) && quotationStartInfoVO.getMarketList() != null) {
			for(QuotationStartInfoVO.FrameMarketInfo tempMarketInfo : quotationStartInfoVO.getMarketList()) {
				if(marketId.equals(tempMarketInfo.hqMarketID)) return tempMarketInfo;
			}
		}
		return null;
	}

	//根据交易系统的交易模式返回行情的市场Id
	public String getHqMarketIdByMarketId(int marketId, int tradeType) {
		// Yields an empty string rather than null when nothing matches; both launchers test the
		// result with TextUtils.isEmpty. A market with marketID 5 and frameworkTradeType 11
		// matches (5, 11) but not (5, 3), even though its tradeType was mapped to 3.
		String hqId = "";
		if(quotationStartInfoVO.getMarketList() != null) {
			for(QuotationStartInfoVO.FrameMarketInfo tempMarketInfo : quotationStartInfoVO.getMarketList()) {
				if(marketId == tempMarketInfo.marketID && tradeType == tempMarketInfo.frameworkTradeType) {
					hqId = tempMarketInfo.hqMarketID;
					break;
				}
			}
		}
		return hqId;
	}

	//根据交易系统的市场Id返回行情的市场Id
	public String getHqMarketIdByMarketId(int marketId) {
		// The first market in list order with the same marketID wins, whatever its trade type.
		String hqId = "";
		if(quotationStartInfoVO.getMarketList() != null) {
			for(QuotationStartInfoVO.FrameMarketInfo tempMarketInfo : quotationStartInfoVO.getMarketList()) {
				if(marketId == tempMarketInfo.marketID) {
					hqId = tempMarketInfo.hqMarketID;
					break;
				}
			}
		}
		return hqId;
	}

	public QuotationStartInfoVO getQuotationStartInfo() {
		// When init gave no start info, each call returns a new empty object that is not stored.
		return quotationStartInfoVO == null ? new QuotationStartInfoVO() : quotationStartInfoVO;
	}

	public List<String> getSupportCommodityList() {
		// A non-null but empty user list also falls back, so [] from initUserCommodityData behaves
		// like null here.
		if(supportCommodityList == null || supportCommodityList.isEmpty()) {
			return initCommodityList;
		}
		return supportCommodityList;
	}

	//交易员可交易的商品（行情意向交易按钮）；未登录交易时为空
	public boolean isUserCommodity(String commodityId) {
		// No fallback to initCommodityList here, unlike getSupportCommodityList.
		return supportCommodityList != null && supportCommodityList.contains(commodityId);
	}

	public I_FrameworkInterface getFrameworkInterface() {
		return frameworkInterface;
	}

	public int getStyle(Context context) {
		return new SharedPreferenceUtils(context).getColorStyle();
	}

	public void setStyle(Context context, int style) {
		new SharedPreferenceUtils(context).setColorStyle(style);
	}

	public int getAskDataForTimeSpace(Context context) {
		return new SharedPreferenceUtils(context).getAskDataForTimeSpace();
	}

	public void setAskDataForTimeSpace(Context context, int askDataTimeSpace) {
		new SharedPreferenceUtils(context).setAskDataForTimeSpace(askDataTimeSpace);
	}

	@Override
	public boolean clearCache(Context context) {
		boolean result = false;
		// The cache directory is preferred, with external storage as the fallback. The result is
		// false when neither path exists, when there is no KLineHistory folder, or when the delete
		// reports failure.
		String path = Path.getCacheStorageDirectory(context);
		if (path == null) {
			path = Path.getExternalStorageDirectory(context);
		}
		if (path != null) {
			String filePath = path + "/KLineHistory";
			File file = new File(filePath);
			if(file.exists()){
				result = NetWorkFile.deleteFile(file);
			}
		}
		return result;
	}

	public boolean isHasMyCommodity(Context context) {
		SharedPreferenceUtils spUtils = new SharedPreferenceUtils(context);
		List<MyCommodityVO> myCommodityVOList = spUtils.getMyCommodityVOList();
		// Returns true at the first market holding at least one commodity ID; null or empty nested
		// lists are skipped.
		if(myCommodityVOList == null || myCommodityVOList.size() == 0) {
			return false;
		}

		for(MyCommodityVO myCommodityVO : myCommodityVOList) {
			List<MyCommodityVO.MyCommodityMarket> myCommodityMarkets = myCommodityVO.marketList;
			if(myCommodityMarkets != null && myCommodityMarkets.size() != 0) {
				for(MyCommodityVO.MyCommodityMarket myCommodityMarket : myCommodityMarkets) {
					List<String> commodityIDList = myCommodityMarket.commodityIdList;
					if(commodityIDList != null && commodityIDList.size() != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public String getFirstMarketID() {
		// Gives the first market's hqMarketID, or an empty string when the list is null or empty;
		// like the lookups above, it expects init to have stored start info.
		return quotationStartInfoVO.getMarketList() != null && quotationStartInfoVO.getMarketList().size() > 0 ? quotationStartInfoVO.getMarketList().get(0).hqMarketID : "";
	}
}
