/*
 * Holds the framework's state for one run of the app in a lazily created singleton, which screens
 * and tasks read and fill through its getters and setters. init starts a run by dropping the
 * server results of the previous one. The main screen, logged-on user, addresses and market list
 * survive it. Only the market list is also written as JSON to private preferences and read back on
 * first access, so it outlives the process; every other field lives in memory only.
 */
package gnnt.MEBS.FrameWork.zhyh;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.util.AboutInfo;
import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.FrameWork.zhyh.util.LogonUserInfo;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.CustomMarketResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.GetBondInfoResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.GetModelPhotoAddressResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;

import java.util.ArrayList;

/**
 * The framework's data of this run. The market list is kept in the preferences so that the next
 * start can skip an unchanged market record.
 */
public class MemoryData {
    /**
     * Preferences file and key under which setAllMarketInfo stores the market list as a JSON
     * array.
     */
    private static final String MARKET_PREFS = "framework_markets";
    private static final String MARKET_KEY = "allMarketInfo";
    private static MemoryData instance;

    private MainActivity activity;
    private LogonUserInfo logonUserInfo;
    private ArrayList<MarketResponseVO.MarketInfo> allMarketInfo;
    private ArrayList<CustomMarketResponseVO.MResultInfo> mResultInfos;
    private ArrayList<CustomMarketResponseVO.SResultInfo> sResultInfos;
    private ArrayList<CustomMarketResponseVO.QResultInfo> quotationServerInfos;
    private ArrayList<CustomMarketResponseVO.QResultInfo> quotationServerInfosM6;
    private String zyhFileServiceURL;
    private String npInformationURL;
    /** Web interface server; set as NPFrontMachineURL and read as ZYHNPFrontMachineURL. */
    private String npFrontMachineURL;
    private AboutInfo aboutInfo;
    /**
     * Page address of the clicked splash advert, or null; the advert detail screen reads it and
     * clears it.
     */
    private String isClickAd;
    private ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo> modelPhotoAddressInfoList;
    private GetBondInfoResponseVO.GetBondInfoResult bondInfoResult;

    /**
     * Synchronized so two threads calling first cannot create two instances; the accessors below
     * are not synchronized.
     */
    public static synchronized MemoryData getInstance() {
        if (instance == null) {
            instance = new MemoryData();
        }
        return instance;
    }

    /**
     * Starts a run: drops what the previous run received from the servers.
     */
    public void init() {
        // Only the lists and results fetched from the servers are cleared; the activity, user,
        // addresses, about info, advert address and market list keep their values.
        mResultInfos = null;
        sResultInfos = null;
        quotationServerInfos = null;
        quotationServerInfosM6 = null;
        modelPhotoAddressInfoList = null;
        bondInfoResult = null;
        // Resets ActivitysManager's stop flag to false for the new run.
        ActivitysManager.getInstance().setStop(false);
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public LogonUserInfo getLogonUserInfo() {
        return logonUserInfo;
    }

    public void setLogonUserInfo(LogonUserInfo logonUserInfo) {
        this.logonUserInfo = logonUserInfo;
    }

    /**
     * Fixed per build by Config, not taken from any server reply.
     */
    public int getMarketID() {
        return Config.MARKET_ID;
    }

    public ArrayList<MarketResponseVO.MarketInfo> getAllMarketInfo(Context context) {
        // The preferences are read only while the in-memory list is null; with nothing saved, the
        // method returns null and tries the preferences again on the next call.
        if (allMarketInfo == null) {
            String json = context.getSharedPreferences(MARKET_PREFS, Context.MODE_PRIVATE).getString(MARKET_KEY, null);
            if (json != null) {
                // The TypeToken carries the element type, which a plain ArrayList.class could not,
                // so Gson builds MarketInfo objects rather than maps.
                allMarketInfo = new Gson().fromJson(json, new TypeToken<ArrayList<MarketResponseVO.MarketInfo>>() {
                }.getType());
            }
        }
        return allMarketInfo;
    }

    public void setAllMarketInfo(Context context, ArrayList<MarketResponseVO.MarketInfo> list) {
        // The in-memory copy is replaced first, so getAllMarketInfo returns this list without
        // reading the preferences again.
        allMarketInfo = list;
        SharedPreferences sp = context.getSharedPreferences(MARKET_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread before returning; a null list is
        // stored as the JSON text null.
        sp.edit().putString(MARKET_KEY, new Gson().toJson(list)).commit();
    }

    public ArrayList<CustomMarketResponseVO.MResultInfo> getMResultInfos() {
        return mResultInfos;
    }

    public void setMResultInfos(ArrayList<CustomMarketResponseVO.MResultInfo> mResultInfos) {
        this.mResultInfos = mResultInfos;
    }

    public ArrayList<CustomMarketResponseVO.SResultInfo> getSResultInfos() {
        return sResultInfos;
    }

    public void setSResultInfos(ArrayList<CustomMarketResponseVO.SResultInfo> sResultInfos) {
        this.sResultInfos = sResultInfos;
    }

    public ArrayList<CustomMarketResponseVO.QResultInfo> getQuotationServerInfos() {
        return quotationServerInfos;
    }

    public void setQuotationServerInfos(ArrayList<CustomMarketResponseVO.QResultInfo> quotationServerInfos) {
        this.quotationServerInfos = quotationServerInfos;
    }

    public ArrayList<CustomMarketResponseVO.QResultInfo> getQuotationServerInfosM6() {
        return quotationServerInfosM6;
    }

    public void setQuotationServerInfosM6(ArrayList<CustomMarketResponseVO.QResultInfo> quotationServerInfosM6) {
        this.quotationServerInfosM6 = quotationServerInfosM6;
    }

    public String getZyhFileServiceURL() {
        return zyhFileServiceURL;
    }

    public void setZyhFileServiceURL(String zyhFileServiceURL) {
        this.zyhFileServiceURL = zyhFileServiceURL;
    }

    public String getNPInformationURL() {
        return npInformationURL;
    }

    public void setNPInformationURL(String npInformationURL) {
        this.npInformationURL = npInformationURL;
    }

    public void setNPFrontMachineURL(String npFrontMachineURL) {
        this.npFrontMachineURL = npFrontMachineURL;
    }

    public String getZYHNPFrontMachineURL() {
        return npFrontMachineURL;
    }

    public void setAboutInfo(AboutInfo aboutInfo) {
        this.aboutInfo = aboutInfo;
    }

    /**
     * A communicator on the custom-market server.
     */
    public HTTPCommunicate getZHttpCommunicate() {
        // Builds a new communicator on each call from the address Constants holds at that moment,
        // so a later Constants.setServer is picked up.
        return new HTTPCommunicate(Constants.ZYHCOMMUNICATE_URL);
    }

    public String getIsClickAd() {
        return isClickAd;
    }

    public void setIsClickAd(String isClickAd) {
        this.isClickAd = isClickAd;
    }

    public ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo> getModelPhotoAddressInfoList() {
        return modelPhotoAddressInfoList;
    }

    public void setModelPhotoAddressInfoList(ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo> list) {
        this.modelPhotoAddressInfoList = list;
    }

    public void setBondInfoResult(GetBondInfoResponseVO.GetBondInfoResult bondInfoResult) {
        this.bondInfoResult = bondInfoResult;
    }
}
