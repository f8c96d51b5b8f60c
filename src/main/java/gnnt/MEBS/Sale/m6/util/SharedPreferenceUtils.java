/*
 * Reads and writes the app's saved settings in one SharedPreferences file named "saleM6Config".
 * The three guide flags and the last market name use fixed keys that every user shares. The trade
 * day key is prefixed with the market ID only. The other values are keyed by user ID, an
 * underscore and market ID, so each user and market keeps its own copy. The user and market are
 * read once in the constructor, so an instance should be built after they are known and rebuilt
 * when they change.
 */
package gnnt.MEBS.Sale.m6.util;

import android.content.Context;
import android.content.SharedPreferences;

import gnnt.MEBS.Sale.m6.MemoryData;

public class SharedPreferenceUtils
{
  private SharedPreferences mSharedPreferences;
  private String mUserID;
  private int mMarketID;

  public SharedPreferenceUtils(Context context)
  {
    this.mSharedPreferences = context.getSharedPreferences("saleM6Config", 32768);
    // These are snapshots: later changes in MemoryData do not reach this instance. A null user ID
    // turns into the text "null" inside every scoped key.
    this.mUserID = MemoryData.getInstance().getUserID();
    this.mMarketID = MemoryData.getInstance().getMarketID();
  }

  public boolean isOrderGuide()
  {
    // Defaults to true, so the guide counts as pending until setOrderGuide(false) has been stored.
    return this.mSharedPreferences.getBoolean("orderGuide", true);
  }

  public void setOrderGuide(boolean isOrderGuide)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putBoolean("orderGuide", isOrderGuide);
    // commit writes before it returns. Its boolean result is ignored here and in every other
    // setter.
    editor.commit();
  }

  public boolean isHoldingGuide()
  {
    return this.mSharedPreferences.getBoolean("holdingGuide", true);
  }

  public void setHoldingGuide(boolean isHoldingGuide)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putBoolean("holdingGuide", isHoldingGuide);
    editor.commit();
  }

  public boolean isCommodityGuide()
  {
    return this.mSharedPreferences.getBoolean("commodityGuide", true);
  }

  public void setCommodityGuide(boolean isCommodityGuide)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putBoolean("commodityGuide", isCommodityGuide);
    editor.commit();
  }

  public String getOrderLastUpdateTime()
  {
    // Key example: user "u1" in market 3 gives "u1_3orderLastUpdateTime", with no separator before
    // the suffix. Returns "" when nothing has been stored yet.
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "orderLastUpdateTime", "");
  }

  public void setOrderLastUpdateTime(String orderLastUpdateTime)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "orderLastUpdateTime", orderLastUpdateTime);
    editor.commit();
  }

  public String getLastTradeDay()
  {
    // Keyed by market alone, for example "3lastTradeDay", so all users of the app on one device
    // share this value.
    return this.mSharedPreferences.getString(this.mMarketID + "lastTradeDay", "");
  }

  public void setLastTradeDay(String tradeDay)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mMarketID + "lastTradeDay", tradeDay);
    editor.commit();
  }

  public String getLastBuyCommodityID()
  {
    // Same user-and-market key scheme as the order update time, for example
    // "u1_3lastBuyCommodityID". Returns "" when it is unset.
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "lastBuyCommodityID", "");
  }

  public void setLastBuyCommodityID(String lastBuyCommodityID)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "lastBuyCommodityID", lastBuyCommodityID);
    editor.commit();
  }

  public String getLastSellCommodityID()
  {
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "lastSellCommodityID", "");
  }

  public void setLastSellCommodityID(String lastSellCommodityID)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "lastSellCommodityID", lastSellCommodityID);
    editor.commit();
  }

  public String getLastCommodityCode()
  {
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "lastCommodityCode", "");
  }

  public void setLastCommodityCode(String lastCommodityCode)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "lastCommodityCode", lastCommodityCode);
    editor.commit();
  }

  public String getHistoryCommodity(String historyCommodityStr)
  {
    // The caller's label sits between underscores. With label "buy", user "u1" and market 3 the
    // key is "u1_3_buy_historyCommodity".
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "_" + historyCommodityStr + "_historyCommodity", 
      "");
  }

  /**
   * The first argument is the stored value and the second builds the key, the same label the
   * getter takes. Swapping them writes the value under a key made from the ID.
   */
  public void setHistoryCommodity(String historyCommodityID, String historyCommodityStr)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "_" + historyCommodityStr + "_historyCommodity", 
      historyCommodityID);
    editor.commit();
  }

  public String getLastMarketName()
  {
    // Not scoped by user or market, so it survives switching between them.
    return this.mSharedPreferences.getString("lastMarketName", "");
  }

  public void setLastMarketName(String lastMarketName)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString("lastMarketName", lastMarketName);
    editor.commit();
  }

  public String getSelectedCommodity()
  {
    // Scoped per user and market like the other commodity keys, for example
    // "u1_3selectedCommodity".
    return this.mSharedPreferences.getString(this.mUserID + "_" + this.mMarketID + "selectedCommodity", "");
  }

  public void setSelectedCommodity(String commodityID)
  {
    SharedPreferences.Editor editor = this.mSharedPreferences.edit();
    editor.putString(this.mUserID + "_" + this.mMarketID + "selectedCommodity", commodityID);
    editor.commit();
  }
}
