/*
 * Stores the quotation settings in a private SharedPreferences file: the colour style, the refresh
 * interval, and two strings for the watch list and the market ranking. The watch list is Gson JSON
 * of MyCommodityVO groups, one group per trade type, and each group lists markets with their
 * commodity IDs. getMyCommodityVOList parses that JSON, setMyCommodity edits the parsed list and
 * writes the whole list back, and isMyCommodity searches every group. Each setter uses apply, so
 * later getters see the new value at once while the disk write happens asynchronously.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情模块的设置：颜色风格、刷新间隔、自选商品、涨跌榜设置
 */
public class SharedPreferenceUtils {
    private static final String FILE_NAME = "hq_settings";
    private static final String COLOR_STYLE = "colorStyle";
    private static final String ASK_DATA_TIME_SPACE = "askDataForTimeSpace";
    private static final String MY_COMMODITY = "myCommodity";
    private static final String MARKET_SORT = "marketSort";
    /** 默认刷新间隔（毫秒） */
    public static final int DEFAULT_TIME_SPACE = 3000;

    /**
     * Bound once in the constructor; every getter and setter reads or writes through this one
     * preferences file.
     */
    private SharedPreferences mPreferences;

    public SharedPreferenceUtils(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 0白底 1黑底 */
    public int getColorStyle() {
        return mPreferences.getInt(COLOR_STYLE, 0);
    }

    public void setColorStyle(int style) {
        mPreferences.edit().putInt(COLOR_STYLE, style).apply();
    }

    /**
     * Returns the saved refresh interval, or DEFAULT_TIME_SPACE when nothing has been saved yet.
     */
    public int getAskDataForTimeSpace() {
        return mPreferences.getInt(ASK_DATA_TIME_SPACE, DEFAULT_TIME_SPACE);
    }

    public void setAskDataForTimeSpace(int timeSpace) {
        mPreferences.edit().putInt(ASK_DATA_TIME_SPACE, timeSpace).apply();
    }

    /** 自选商品，MyCommodityVO列表的JSON */
    public String getMyCommodityString() {
        return mPreferences.getString(MY_COMMODITY, "");
    }

    public void setMyCommodityString(String myCommodity) {
        mPreferences.edit().putString(MY_COMMODITY, myCommodity).apply();
    }

    /**
     * The ranking setting is kept as an opaque string and is empty until something is saved.
     */
    public String getMarketSortString() {
        return mPreferences.getString(MARKET_SORT, "");
    }

    public void setMarketSortString(String marketSort) {
        mPreferences.edit().putString(MARKET_SORT, marketSort).apply();
    }

    /**
     * Never returns null: empty JSON, malformed JSON and the JSON literal null all give a new
     * empty ArrayList, so callers may add to the result.
     */
    public List<MyCommodityVO> getMyCommodityVOList() {
        String json = getMyCommodityString();
        List<MyCommodityVO> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<MyCommodityVO>>() {
                }.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<MyCommodityVO>() : list;
    }

    /**
     * 加入（add为true）或删除一个自选商品，保存在其交易类型的分组中
     */
    public void setMyCommodity(int tradeType, String marketId, String commodityId, boolean add) {
        List<MyCommodityVO> list = getMyCommodityVOList();
        MyCommodityVO group = null;
        // If several groups have the same trade type, the last one found is edited.
        for (MyCommodityVO vo : list) {
            if (vo.getTradeType() == tradeType) group = vo;
        }
        if (group == null) {
            group = new MyCommodityVO();
            group.tradeType = tradeType;
            list.add(group);
        }
        // A group read from JSON may have no marketList.
        if (group.marketList == null) group.marketList = new ArrayList<MyCommodityVO.MyCommodityMarket>();
        MyCommodityVO.MyCommodityMarket market = null;
        for (MyCommodityVO.MyCommodityMarket m : group.marketList) {
            if (TextUtils.equals(m.marketId, marketId)) market = m;
        }
        if (market == null) {
            market = new MyCommodityVO.MyCommodityMarket();
            market.marketId = marketId;
            market.commodityIdList = new ArrayList<String>();
            group.marketList.add(market);
        }
        // Removing before adding prevents duplicates and moves a re-added ID to the end; for
        // example [A,B] with add B stays [A,B], add A gives [B,A], and remove A gives [B].
        market.commodityIdList.remove(commodityId);
        if (add) market.commodityIdList.add(commodityId);
        // The whole list is saved, including an empty group or market that was just created for a
        // removal.
        setMyCommodityString(new Gson().toJson(list));
    }

    /**
     * Ignores trade type: returns true if any group holds the market with that commodity, and
     * TextUtils.equals lets a null market ID match null.
     */
    public boolean isMyCommodity(String marketId, String commodityId) {
        for (MyCommodityVO vo : getMyCommodityVOList()) {
            if (vo.marketList == null) continue;
            for (MyCommodityVO.MyCommodityMarket m : vo.marketList) {
                if (TextUtils.equals(m.marketId, marketId) && m.commodityIdList != null && m.commodityIdList.contains(commodityId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
