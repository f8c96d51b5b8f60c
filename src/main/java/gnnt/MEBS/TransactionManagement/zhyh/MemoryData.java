/*
 * Holds the process-wide state shared by the trading screens: login results per trade key, market
 * descriptors, platform session data and URLs, fragment handles, and a thread pool built on first
 * use for background tasks. Callers reach it through getInstance, which creates one object under
 * double-checked locking. Most members are plain fields read and written through getters and
 * setters with no checks. destroy clears the fields, stops the pool and drops the singleton, so
 * the next getInstance starts again from field defaults.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.SecretVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MemoryData {
	/**
	 * volatile so that the unsynchronized first null check in getInstance sees a fully built
	 * object published by another thread.
	 */
	private static volatile MemoryData instance;// 单例对象
	private I_FrameworkInterface i_FrameworkInterface;// 交易框架接口
	private String zhyhUserID;// 综合业务平台用户编号
	private Fragment tradeFrameWorkFragment;// 行情的fragment
	private Context hqContext;// 行情上下文
	private String fileServierUrl;// 行情文件服务器地址
	private long zhyhSessionID;// 综合业务平台sessionID
	private Activity context;
	/**
	 * A ConcurrentHashMap, so worker threads can read and write it without outside locking, but it
	 * rejects null keys and values.
	 */
	private Map<String, TradeMangerExtVO> loginTradesMap = new ConcurrentHashMap<String, TradeMangerExtVO>();
	/**
	 * Starts true, so a fresh instance reports that trading has been exited until
	 * setExitTrade(false) is called.
	 */
	private boolean isExitTrade = true;// 是否退去交易
	/**
	 * Keyed by market id when filled through addMarketMap.
	 */
	private Map<String, MarketVO> marketMap = new HashMap<String, MarketVO>();


	private HTTPCommunicate httpCommunicate; // 通讯函数对象
	private String qfMarketID;
	private String qfTradeMode;
	private String sfsbm;
	private String zhyhUrl;
	private String zyhUrl;

	private int memberId;
	/** 是否允许同时多个交易品种进行交易 */
	private int singleMarket;
	private String mPromoteUrl;
	private boolean mIsShowPromote = false;// 是否是推广turn
	private String mUserAuthUrl;// 实名认证url

	/**
	 * volatile so a tag written on one thread is visible to readers on other threads without
	 * locking.
	 */
	private volatile String currentTradeTag;
	private FragmentManager tradeFragmentManager;

	private ArrayList<TradeManagerVO.IMarketInfo> marketList;
	private String skipFailTip;// 跳往行情的提示信息
	/** 交易界面是否显示 true 显示 false隐藏 */
	private boolean isTradeManagerFragmentVisible =true;

    // 预测火爆通道URL
    private String predictHouseURl;

	private List<NoPhoneTradeManagerVO.NoPhoneTradeModeVO> noPhoneTradeModeVOs;
	private List<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> noPhoneTradeModeUrlVOs;

	private String protectPwd;

	private List<SecretVO> secretList = new ArrayList<SecretVO>();

	public String getPredictHouseURl() {
		return predictHouseURl;
	}

	public void setPredictHouseURl(String predictHouseURl) {
		this.predictHouseURl = predictHouseURl;
	}

	public List<NoPhoneTradeManagerVO.NoPhoneTradeModeVO> getNoPhoneTradeModeVOs() {
		return noPhoneTradeModeVOs;
	}

	public void setNoPhoneTradeModeVOs(List<NoPhoneTradeManagerVO.NoPhoneTradeModeVO> noPhoneTradeModeVOs) {
		this.noPhoneTradeModeVOs = noPhoneTradeModeVOs;
	}

	public List<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> getNoPhoneTradeModeUrlVOs() {
		return noPhoneTradeModeUrlVOs;
	}

	public void setNoPhoneTradeModeUrlVOs(List<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> noPhoneTradeModeUrlVOs) {
		this.noPhoneTradeModeUrlVOs = noPhoneTradeModeUrlVOs;
	}

	public String getProtectPwd() {
		return protectPwd;
	}

	public void setProtectPwd(String protectPwd) {
		this.protectPwd = protectPwd;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private MemoryData() {

	}

	/**
	 * Returns null until initHttpCommunicate has been called on this instance.
	 */
	public HTTPCommunicate getHttpCommunicate() {

		return httpCommunicate;
	}

	public String getQFTradeMode() {
		return qfTradeMode;
	}

	public void setQFTradeMode(String tradeMode) {
		this.qfTradeMode = tradeMode;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * The argument must be an Activity; any other Context fails the cast with ClassCastException,
	 * while null passes and leaves the field null.
	 */
	public void setContext(Context context) {
		this.context = (Activity) context;
	}

	/**
	 * Each call replaces the shared communicator with a new one bound to the given URL.
	 * ComCommunicateTask builds its own communicator per request and does not read this one.
	 */
	public void initHttpCommunicate(String communicateURL) {
		this.httpCommunicate = new HTTPCommunicate(communicateURL);
	}

	/**
	 * The outer test skips the lock once an instance exists. The inner test stops two threads that
	 * both saw null from creating two objects.
	 */
	public static MemoryData getInstance() {
		if (instance == null) {
			synchronized (MemoryData.class) {
				if (instance == null) {
					instance = new MemoryData();
				}
			}
		}
		return instance;
	}

	/**
	 * The pool is stopped and released before the singleton reference is cleared, so a later
	 * getInstance builds a new object whose addTask creates a fresh pool. Code still holding this
	 * old reference finds loginTradesMap, marketMap and secretList null, so addMarketMap on it
	 * throws NullPointerException.
	 */
	public void destroy() {
		i_FrameworkInterface = null;
		zhyhUserID = null;
		tradeFrameWorkFragment = null;
		fileServierUrl = null;
		context = null;
		loginTradesMap = null;
		qfMarketID = null;
		qfTradeMode = null;
		sfsbm = null;
		zhyhUrl = null;
		zyhUrl = null;
		protectPwd = null;
		tradeFragmentManager = null;
		context = null;
		marketList = null;
		skipFailTip = null;
		marketMap = null;
		currentTradeTag = null;
		noPhoneTradeModeVOs = null;
		noPhoneTradeModeUrlVOs = null;
		secretList=null;
		mPromoteUrl=null;
		mIsShowPromote = false;
		if(threadPool != null){
			threadPool.exit();
			threadPool = null;
		}
		// Clearing the reference under the same lock that getInstance uses for creation keeps this
		// step from interleaving with that creation block.
		synchronized (MemoryData.class) {
			instance = null;
		}
	}

	public long getZhyhSessionID() {
		return zhyhSessionID;
	}

	public void setZhyhSessionID(long zhyhSessionID) {
		this.zhyhSessionID = zhyhSessionID;
	}

	public String getSfsbm() {
		return sfsbm;
	}

	public void setSfsbm(String sfsbm) {
		this.sfsbm = sfsbm;
	}

	public Map<String, TradeMangerExtVO> getLoginTradesMap() {
		return loginTradesMap;
	}

	public String getFileServierUrl() {
		return fileServierUrl;
	}

	public void setFileServierUrl(String fileServierUrl) {
		this.fileServierUrl = fileServierUrl;
	}

	public String getZhyhUrl() {
		return zhyhUrl;
	}

	public void setZhyhUrl(String zhyhUrl) {
		this.zhyhUrl = zhyhUrl;
	}

	public String getZyhUrl() {
		return zyhUrl;
	}

	public void setZyhUrl(String zyhUrl) {
		this.zyhUrl = zyhUrl;
	}

	public String getQfMarketID() {
		return qfMarketID;
	}

	public void setQfMarketID(String qfMarketID) {
		this.qfMarketID = qfMarketID;
	}

	public FragmentManager getTradeFragmentManager() {
		return tradeFragmentManager;
	}

	public void setTradeFragmentManager(FragmentManager tradeFragmentManager) {
		this.tradeFragmentManager = tradeFragmentManager;
	}

	public ArrayList<TradeManagerVO.IMarketInfo> getMarketList() {
		return marketList;
	}

	public void setMarketList(ArrayList<TradeManagerVO.IMarketInfo> marketList) {
		this.marketList = marketList;
	}

	public Fragment getTradeFrameWorkFragment() {
		return tradeFrameWorkFragment;
	}

	public void setTradeFrameWorkFragment(Fragment tradeFrameWorkFragment) {
		this.tradeFrameWorkFragment = tradeFrameWorkFragment;
	}

	public String getZhyhUserID() {
		return zhyhUserID;
	}

	public void setZhyhUserID(String zhyhUserID) {
		this.zhyhUserID = zhyhUserID;
	}

	public Context getHqContext() {
		return hqContext;
	}

	public void setHqContext(Context hqContext) {
		this.hqContext = hqContext;
	}

	public I_FrameworkInterface getI_FrameworkInterface() {
		return i_FrameworkInterface;
	}

	public void setI_FrameworkInterface(I_FrameworkInterface i_FrameworkInterface) {
		this.i_FrameworkInterface = i_FrameworkInterface;
	}

	public String getSkipFailTip() {
		return skipFailTip;
	}

	public void setSkipFailTip(String skipFailTip) {
		this.skipFailTip = skipFailTip;
	}

	public boolean isExitTrade() {
		return isExitTrade;
	}

	public void setExitTrade(boolean isExitTrade) {
		this.isExitTrade = isExitTrade;
	}

	public Map<String, MarketVO> getMarketMap() {
		return marketMap;
	}

	public void setMarketMap(Map<String, MarketVO> marketMap) {
		this.marketMap = marketMap;
	}

	/**
	 * Keys by getMarketId(), so a second market with the same id replaces the first. The entry
	 * goes into whichever map setMarketMap last installed.
	 */
	public void addMarketMap(MarketVO marketVO) {
		marketMap.put(marketVO.getMarketId(), marketVO);
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	/**
	 * True when singleMarket is zero or negative. For example, 0 gives true (several markets may
	 * trade at once) and 1 gives false.
	 */
	public boolean isAllowMultiTraderLogin() {
		return singleMarket <= 0;
	}

	public int getSingleMarket() {
		return singleMarket;
	}

	public void setSingleMarket(int singleMarket) {
		this.singleMarket = singleMarket;
	}

	public String getPromoteUrl() {
		return mPromoteUrl;
	}

	public void setPromoteUrl(String promoteUrl) {
		this.mPromoteUrl = promoteUrl;
	}

	public boolean isShowPromote() {
		return mIsShowPromote;
	}

	public void setShowPromote(boolean isShowPromote) {
		this.mIsShowPromote = isShowPromote;
	}

	public String getUserAuthUrl() {
		return mUserAuthUrl;
	}

	public void setUserAuthUrl(String useAuthUrl) {
		this.mUserAuthUrl = useAuthUrl;
	}

	public String getCurrentTradeTag() {
		return currentTradeTag;
	}

	public void setCurrentTradeTag(String currentTradeTag) {
		this.currentTradeTag = currentTradeTag;
	}

	public boolean isTradeManagerFragmentVisible() {
		return isTradeManagerFragmentVisible;
	}

	public void setTradeManagerFragmentVisible(boolean isTradeManagerFragmentVisible) {
		this.isTradeManagerFragmentVisible = isTradeManagerFragmentVisible;
	}

	/**
	 * Scans in order and returns the first entry whose market id equals marketId, skipping null
	 * entries. It returns null when the list is null, as after destroy, or when nothing matches.
	 */
	public SecretVO getSecretList(String marketId) {
		if (secretList != null) {
			for (int i = 0; i < secretList.size(); i++) {
				SecretVO secretVO = secretList.get(i);
				if (secretVO != null && secretVO.getMarketID().equals(marketId)) {
					return secretVO;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public void setSecretList(List<SecretVO> secretList) {
		this.secretList = secretList;
	}

	public List<SecretVO> getSecretList() {
		return secretList;
	}

	/**
	 * getCommodityMap hands out this map itself, so callers fill and read it in place; destroy
	 * does not clear it, and it is only dropped with the instance.
	 */
	private Map<String, List<String>> commodityMap = new HashMap<String, List<String>>();

	/**
	 * Creates the pool on first use and reuses it for later tasks until destroy stops it.
	 */
	public void addTask(Task task) {
		if (threadPool == null) {
			// The sizes come from the core count. With 4 cores the first two arguments are 10 and
			// 18, followed by 100, a two-minute time value and a queue holding three runnables.
			int num = DevicesInfo.getNumCores();
			threadPool = ThreadPoolFactory.newDynamicThreadPool(2 * num + 2, 4 * num + 2, 100, 2L,
					TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(3));
		}
		threadPool.addTask(task);
	}

	private ThreadPool threadPool;

	public Map<String, List<String>> getCommodityMap() {
		return commodityMap;
	}
}
