/*
 * Holds the sale module's session identity, cached market data and background thread pool in one
 * lazily created singleton shared by the whole module. Callers first set the user ID, session ID,
 * IssueURLVO, activity and market name and ID, then call initThreadPool. After that,
 * initData(page) asks the server for the trade day and runs initCommodityData to fill the
 * commodity map. On lower page numbers it also reloads trade and order lists from per-day cache
 * files. Server failures go through showFailDialog, which posts a dialog to the UI thread.
 * saveData writes the lists back to disk; storageAndEmptying and exit tear the state down in
 * stages.
 */
package gnnt.MEBS.Sale.m6;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.m6.fragment.BaseFragment;
import gnnt.MEBS.Sale.m6.util.OrderSerialization;
import gnnt.MEBS.Sale.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.m6.util.TradeSerialization;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SysTimeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 系统缓存数据
 */
public class MemoryData {

	/**
	 * Single shared instance; exit() sets it to null so the next getInstance() builds a fresh
	 * object with default field values.
	 */
	private static MemoryData sInstance = null;
	/** 客户号 */
	private String mUserID;
	/** 交易会话号 */
	private long mSessionID;
	/** 市场ID */
	private int mMarketID;
	/** 市场名称 */
	private String mMarketName;
	/** 地址信息 */
	private IssueURLVO mIssueURLVO;
	/** 交易商ID */
	private String mTraderID;
	/** 交易商Name */
	private String mTraderName;
	/** 通用通信接口 */
	private HTTPCommunicate mHttpCommunicate;
	/** 计数器 */
	private long mCounter;
	/** 商品配置列表 */
	private HashMap<String, boolean[]> mConfigHasMap = new HashMap<String, boolean[]>();
	/** 选中的商品ID */
	private String mCommodityID;

	/** 商品信息列表 */
	private HashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;
	/** 可卖商品列表 */
	private HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> mSellCommodityMap;
	/** 自选列表 */
	private List<String> mSelfSelectionList;
	/** 委托信息列表 */
	private List<OrderQueryRepVO.M_OrderInfo> mOrderInfoList;
	/** 成交信息列表 */
	private List<TradeQueryRepVO.M_TradeInfo> mTradeInfoList;
	/** 当前交易日期 */
	private String mCurTradeDay;
	/** 数据加载时系统时间查询的交易数据更新戳 */
	private String mLoadUpdateTime;
	/** 上一次更新委托信息的时间 */
	private String mOrderLastUpdateTime;
	/** 上一次刷新列表的时间 */
	private HashMap<ERefreshDataType, Long> mPreDataChangeTimeMap;

	/** 线程池 */
	private ThreadPool mThreadPool;

	/** 是否支持买 */
	private boolean mIsSupportBuy = true;

	/** 是否接受新任务 */
	private boolean mAcceptTaskFlag = true;

	/**
	 * Reset to null by storageAndEmptying; otherwise only read and written through its accessors.
	 */
	private String mCommodityIDForSell;

	/**
	 * Fragment that refreshDataChangeTime notifies; while it is null, refresh requests record no
	 * timestamp and notify nothing.
	 */
	private BaseFragment mCurFragment;

	/** 初始化是否完成 */
	private boolean mInitIsFinish;

	/** 父Activity */
	private Activity mActivity;
	/**
	 * Created in initData from mActivity. initCommodityData, getSelfSelectionList,
	 * saveSelfSelection and saveData dereference it, so initData must have run since the last
	 * storageAndEmptying.
	 */
	private SharedPreferenceUtils mSharedPreferenceUtils;

	/**
	 * Optional host framework: when set, the commodity IDs go to its quotation interface and
	 * session-expiry messages go to its trade management interface instead of a local dialog.
	 */
	private I_FrameworkInterface mFrameworkInterface;

	private boolean mIsSupportBatchPicking;
	/** 是否是南方模式 */
	private boolean mIsNanFangMode;
	/**
	 * Defaults to true, unlike the other boolean flags here, which start false.
	 */
	private boolean mIsHaveQuotation = true;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private MemoryData() {
		// 防止别人直接new MemoryData()
	}

	/**
	 * 获取MemoryData单例对象
	 * 
	 * @return MemoryData对象
	 */
	public static MemoryData getInstance() {
		// The outer check skips the class lock on the common path; the inner check stops two
		// threads that both saw null from each creating an instance.
		if (sInstance == null) {
			synchronized (MemoryData.class) {
				if (sInstance == null) {
					sInstance = new MemoryData();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化HttpCommunicate
	 * 
	 * @param communicateURL
	 *            HttpCommunicate请求地址
	 */
	public void initHttpCommunicate(String communicateURL) {
		// Replaces any earlier communicator; this is the one getHttpCommunicate returns, while
		// initData and initCommodityData build their own from the trade URL.
		mHttpCommunicate = new HTTPCommunicate(communicateURL);
		mHttpCommunicate.setIncludeNullTag(false);
	}

	/**
	 * 初始化ThreadPool（应该判断当前是否已经被创建）
	 */
	public void initThreadPool() {
		// Repeated calls keep the existing pool instead of creating a second one.
		if (mThreadPool == null) {
			// Pool sizes scale with the core count: with 4 cores the first two size arguments
			// become 4*2+2 = 10 and 4*4+2 = 18.
			int coreNum = DevicesInfo.getNumCores();
			mThreadPool = ThreadPoolFactory.newDynamicThreadPool(
					coreNum * 2 + 2, coreNum * 4 + 2, 100, 2, TimeUnit.MINUTES,
					new ArrayBlockingQueue<Runnable>(1000000));
		}
	}

	/**
	 * 添加任务到线程池中
	 * 
	 * @param task
	 *            任务
	 */
	public void addTask(Task task) {
		// Null tasks, and any task while mAcceptTaskFlag is false, are dropped. The progress
		// dialog is shown before the pool check, so it still appears when no pool has been created
		// and the task is not queued.
		if (task != null && mAcceptTaskFlag) {
			task.showProgressDialog();
			if (mThreadPool != null) {
				mThreadPool.addTask(task);
			}
		}
	}

	/**
	 * 初始化数据（主要内容：当前服务器时间、委托和成交数据）
	 * 
	 * @param page
	 *            页面编号
	 * @return true 初始化成功,false初始化失败
	 * @throws Exception
	 *             the exception
	 */
	public boolean initData(int page) throws Exception {
		// Preconditions checked before any request: the user ID must be non-empty and the session
		// ID positive. mActivity and mIssueURLVO must also be set, since they are used just below.
		if (getUserID() == null || getUserID().length() == 0) {
			throw new IllegalArgumentException("userID is null");
		}
		if (getSessionID() <= 0) {
			throw new IllegalArgumentException("sessionID is null");
		}
		mSharedPreferenceUtils = new SharedPreferenceUtils(mActivity);
		// 请求当前服务器时间
		HTTPCommunicate httpCommunicate = new HTTPCommunicate(
				mIssueURLVO.getTradeURL());
		httpCommunicate.setIncludeNullTag(false);
		SysTimeQueryReqVO sysTimeQueryReqVO = new SysTimeQueryReqVO();
		sysTimeQueryReqVO.setUserID(getUserID());
		sysTimeQueryReqVO.setSessionID(getSessionID());
		// Blocking request on the calling thread; its trade day is needed by the commodity check
		// and the cache file names that follow.
		SysTimeQueryRepVO sysTimeQueryRepVO = (SysTimeQueryRepVO) httpCommunicate
				.getResponseVO(sysTimeQueryReqVO);
		long sysTimeQueryRetCode = sysTimeQueryRepVO.getResult().getRetcode();
		// A non-negative retcode means success. A negative one shows a dialog and returns false
		// before the commodity, order or trade data is touched.
		if (sysTimeQueryRetCode >= 0) {
			mCurTradeDay = sysTimeQueryRepVO.getResult().getTradeDay();
			mLoadUpdateTime = sysTimeQueryRepVO.getResult().getUpdateTime();
			// Page number selects the work. Pages up to 7 reset the sell map and counter; pages 8
			// to 11 skip the commodity reload; pages up to 5 also reload the cached lists. For
			// example, page 3 does every step, page 6 resets and reloads commodities only, and
			// page 9 only refreshes the trade day and update stamp.
			if (page <= 7) {
				if (mSellCommodityMap == null) {
					mSellCommodityMap = new HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo>();
				}
				mSharedPreferenceUtils.getLastTradeDay();
				mSharedPreferenceUtils.getLastMarketName();
				mSellCommodityMap.clear();
				mCounter = 0;
			}
		} else {
			this.showFailDialog(sysTimeQueryRetCode,
					sysTimeQueryRepVO.getResult().getRetMessage());
			return false;
		}
		// 请求商品列表信息
		if ((page > 7 && page < 12) ? true : initCommodityData(true)) {
			if (page <= 5) {
				// 删除非当前交易日的缓存文件（行情缓存除外）
				File files = new File(Path.getExternalStorageDirectory() + "saleM6Buffer/" + mMarketID
						+ "/");
				// listFiles returns null when the directory is missing or unreadable, so the loop
				// is skipped in that case.
				if (files.listFiles() != null) {
					for (File f : files.listFiles()) {
						// A file survives if its name ends with the current trade day or contains
						// the quotation buffer marker. With trade day D, a trade buffer named for
						// D is kept, while one named for an earlier day is deleted.
						if (!f.getName().endsWith(
								MemoryData.getInstance().getCurTradeDay())
								&& !f.getName().contains(
										"saleM6quotationBuffer")) {
							f.delete();
						}
					}
				}
				// Fresh list objects replace the old ones, so references taken earlier through
				// getTradeInfoList no longer see updates. The buffer name uses the same user,
				// market and day key that saveData writes.
				mTradeInfoList = new ArrayList<TradeQueryRepVO.M_TradeInfo>();
				TradeSerialization tradeSerialization = new TradeSerialization();
				List<TradeQueryRepVO.M_TradeInfo> bufferTradeInfoList = tradeSerialization
						.readTradeBuffer(mUserID + "_" + mMarketID
								+ "saleM6TradeBuffer" + mCurTradeDay);
				if (bufferTradeInfoList != null && bufferTradeInfoList.size() > 0) {
					for (final TradeQueryRepVO.M_TradeInfo m_TradeInfo : bufferTradeInfoList) {
						mTradeInfoList.add(m_TradeInfo);
					}
				}

				mOrderInfoList = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
				OrderSerialization orderSerialization = new OrderSerialization();
				List<OrderQueryRepVO.M_OrderInfo> bufferOrderInfoList = orderSerialization
						.readTradeBuffer(mUserID + "_" + mMarketID
								+ "saleM6OrderBuffer" + mCurTradeDay);
				if (bufferOrderInfoList != null && bufferOrderInfoList.size() > 0) {
					for (final OrderQueryRepVO.M_OrderInfo m_OrderInfo : bufferOrderInfoList) {
						mOrderInfoList.add(m_OrderInfo);
					}
					// The saved order update time is restored only when cached orders were read;
					// otherwise it is cleared to null.
					mOrderLastUpdateTime = mSharedPreferenceUtils.getOrderLastUpdateTime();
				} else {
					mOrderLastUpdateTime = null;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param isCompulsory
	 *            是否强制更新
	 * @return true 初始化成功,false初始化失败
	 * @throws Exception
	 *             the exception
	 */
	public boolean initCommodityData(boolean isCompulsory) throws Exception {
		if (mCommodityMap == null) {
			mCommodityMap = new HashMap<String, CommodityQueryRepVO.M_CommodityInfo>();
		}
		// A query is sent when the map is empty, the market name or trade day differs from the
		// stored ones, or the caller forces it. equals is called on mMarketName and lastTradeDay,
		// so both must be non-null here.
		String lastTradeDay = mSharedPreferenceUtils.getLastTradeDay();
		String lastMarketName = mSharedPreferenceUtils.getLastMarketName();
		if (mCommodityMap.size() == 0 || !mMarketName.equals(lastMarketName)
				|| !lastTradeDay.equals(mCurTradeDay) || isCompulsory) {
			// 获取商品列表
			CommodityQueryReqVO commodityQueryReqVO = new CommodityQueryReqVO();
			commodityQueryReqVO.setUserID(getUserID());
			commodityQueryReqVO.setSessionID(getSessionID());
			commodityQueryReqVO.setCommodityID("");
			commodityQueryReqVO.setUpdateTime(0L);
			HTTPCommunicate httpCommunicate = new HTTPCommunicate(
					mIssueURLVO.getTradeURL());
			httpCommunicate.setIncludeNullTag(false);
			CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) httpCommunicate
					.getResponseVO(commodityQueryReqVO);
			// The lock object is HashMap.class, the same one getCommodityMap takes. The map is
			// cleared before the retcode is checked, so a failed query leaves it empty.
			synchronized (mCommodityMap.getClass()) {
				mCommodityMap.clear();
				long commodityQueryRetCode = commodityQueryRepVO.getResult()
						.getRetcode();
				if (commodityQueryRetCode < 0) {
					this.showFailDialog(commodityQueryRetCode,
							commodityQueryRepVO.getResult().getRetMessage());
					return false;
				} else {
					int totalRecords = commodityQueryRepVO.getResult()
							.getTotalRecords();
					// totalRecords only gates the loop; the bound is the real list size. Entries
					// are keyed by commodity ID, so a repeated ID keeps the later entry.
					if (totalRecords > 0) {
						for (int i = 0; i < commodityQueryRepVO.getResultList()
								.getCommodityList().size(); i++) {
							CommodityQueryRepVO.M_CommodityInfo m_CommodityInfo = (CommodityQueryRepVO.M_CommodityInfo) commodityQueryRepVO
									.getResultList().getCommodityList().get(i);
							mCommodityMap.put(
									m_CommodityInfo.getCommodityID(),
									m_CommodityInfo);
						}
					}
					// Saved only after success, so the next non-forced call skips the request
					// while market and trade day stay the same.
					mSharedPreferenceUtils.setLastMarketName(mMarketName);
					mSharedPreferenceUtils.setLastTradeDay(mCurTradeDay);
					// 交易员可交易的商品交给行情（行情链接的权限）
					if (mFrameworkInterface != null) mFrameworkInterface.getQuotationInterfaceDao().initUserCommodityData(new ArrayList<String>(mCommodityMap.keySet()));
				}
			}

		}
		return true;
	}

	/**
	 * 展示出错对话框
	 * 
	 * @param retCode
	 *            出错码
	 * @param retMsg
	 *            出错信息
	 */
	private void showFailDialog(final long retCode, final String retMsg) {
		// 以下错误码表示会话过期（需要重新登陆）
		if (retCode == -102130040004L || retCode == -102130040005L
				|| retCode == -102130040002L
				|| Config.LOGIN_TIMEOUTS.contains(retCode)) {
			// These codes and Config.LOGIN_TIMEOUTS mean the session has expired.
			// showReLoginDialog takes an int, so the cast keeps only the low 32 bits, and the
			// three literals above lie outside int range.
			showReLoginDialog((int) retCode, retMsg);
		} else {
			// Dialogs must be built on the UI thread, so creation is posted there whatever thread
			// reported the error.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogTool
							.createConfirmDialog(
									mActivity,
									mActivity
											.getString(R.string.sm6_confirm_dialog_title),
									retMsg,
									mActivity
											.getString(R.string.sm6_ok),
									"", null,
									null, -1).show();
				}
			});
		}
	}

	/**
	 * 会话过期之后的处理
	 */
	private void showReLoginDialog(final int retCode, final String message) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no host framework a plain message dialog is shown. Otherwise the
					// message goes to the trade management interface, and nothing appears if that
					// interface is null.
					if (mFrameworkInterface == null) {
						Dialog dialog = DialogTool
								.createMessageDialog(
										mActivity,
										mActivity
												.getString(R.string.sm6_confirm_dialog_title),
										message,
										mActivity
												.getString(R.string.sm6_ok),
										null, -1);
						dialog.show();
					} else {
						I_TradeManagementInterface tradeManagementInterface = mFrameworkInterface
								.getTradeManagementInterfaceDao();
						if (tradeManagementInterface != null) {
							tradeManagementInterface.displayReLoginDialog(
									retCode, message);
						}
					}
				}
			});
		}
	}

	/**
	 * 存储数据
	 */
	public void saveData() {
		// Only lists with more than five entries are written. With five or fewer, any earlier file
		// for the same key is left as it was.
		if (mActivity != null) {
			if (mTradeInfoList != null && mTradeInfoList.size() > 5) {
				TradeSerialization tradeSerialization = new TradeSerialization();
				tradeSerialization
						.writeTradeBuffer(mTradeInfoList, mUserID + "_"
								+ mMarketID + "saleM6TradeBuffer"
								+ mCurTradeDay);
			}
			if (mOrderInfoList != null && mOrderInfoList.size() > 5) {
				OrderSerialization orderSerialization = new OrderSerialization();
				orderSerialization
						.writeTradeBuffer(mOrderInfoList, mUserID + "_"
								+ mMarketID + "saleM6OrderBuffer"
								+ mCurTradeDay);
				// The order update time is saved together with the order file, so initData
				// restores a matching pair.
				mSharedPreferenceUtils.setOrderLastUpdateTime(mOrderLastUpdateTime);
			}
		}
	}

	public HTTPCommunicate getHttpCommunicate() {
		return mHttpCommunicate;
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Lists are emptied in place, so holders of these same objects see them empty too.
		if (mTradeInfoList != null && mTradeInfoList.size() > 0) {
			mTradeInfoList.clear();
		}
		if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
			mOrderInfoList.clear();
		}
		if (mSelfSelectionList != null && mSelfSelectionList.size() > 0) {
			mSelfSelectionList.clear();
		}
		if (mPreDataChangeTimeMap != null && mPreDataChangeTimeMap.size() > 0) {
			mPreDataChangeTimeMap.clear();
		}
	}

	/**
	 * Saving must come before clearing, since saveData reads the lists. Setting mActivity to null
	 * afterwards makes later saveData calls do nothing and stops refreshDataChangeTime from
	 * notifying. Task acceptance is switched back on.
	 */
	public synchronized void storageAndEmptying() {
		saveData();
		clearData();
		mCurTradeDay = null;
		mAcceptTaskFlag = true;
		mTradeInfoList = null;
		mOrderInfoList = null;
		mSelfSelectionList = null;
		mPreDataChangeTimeMap = null;
		mCommodityIDForSell = null;
		mCurFragment = null;
		mInitIsFinish = false;
		mActivity = null;
		mSharedPreferenceUtils = null;
	}

	/**
	 * Full logout: also clears identity, URLs and the commodity maps, stops the pool and drops the
	 * singleton. Code still holding the old instance sees these cleared fields.
	 */
	public void exit() {
		storageAndEmptying();
		mMarketID = -1;
		mMarketName = null;
		mUserID = null;
		mSessionID = 0;
		mIssueURLVO = null;
		mTraderID = null;
		mTraderName = null;
		mHttpCommunicate = null;
		mFrameworkInterface = null;
		mCounter = 0;
		if (mCommodityMap != null && mCommodityMap.size() > 0) {
			mCommodityMap.clear();
		}
		if (mSellCommodityMap != null && mSellCommodityMap.size() > 0) {
			mSellCommodityMap.clear();
		}
		if (mConfigHasMap != null && mConfigHasMap.size() > 0) {
			mConfigHasMap.clear();
		}
		if (mThreadPool != null) {
			mThreadPool.exit();
		}
		sInstance = null;
	}

	public void setAcceptTaskFlag(boolean acceptTaskFlag) {
		mAcceptTaskFlag = acceptTaskFlag;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}

	public long getSessionID() {
		return mSessionID;
	}

	public void setSessionID(long sessionID) {
		mSessionID = sessionID;
	}

	public int getMarketID() {
		return mMarketID;
	}

	public void setMarketID(int marketID) {
		mMarketID = marketID;
	}

	public HashMap<String, CommodityQueryRepVO.M_CommodityInfo> getCommodityMap() {
		// The lock covers only fetching the reference; callers get the same live map that
		// initCommodityData clears and refills.
		synchronized (mCommodityMap.getClass()) {
			return mCommodityMap;
		}
	}

	/**
	 * Created on demand here or in initData, which also clears it for pages up to 7.
	 */
	public HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> getSellCommodityMap() {
		if (mSellCommodityMap == null) {
			mSellCommodityMap = new HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo>();
		}
		return mSellCommodityMap;
	}

	/**
	 * Built once from preferences, where IDs are stored separated by ';'. Only IDs present in the
	 * sell map are kept, so "A;B;" with only A sellable gives [A]. clearData empties the list but
	 * does not null it, so it is not rebuilt until storageAndEmptying.
	 */
	public List<String> getSelfSelectionList() {
		if (mSelfSelectionList == null) {
			mSelfSelectionList = new ArrayList<String>();
			String strSelect = mSharedPreferenceUtils.getSelectedCommodity();
			if (!TextUtils.isEmpty(strSelect)) {
				String[] strSelects = strSelect.split(";");
				if (strSelect != null && strSelect.length() > 0) {
					for (String commodityID : strSelects) {
						if (mSellCommodityMap.get(commodityID) != null)
							mSelfSelectionList.add(commodityID);
					}
				}
			}
		}
		return mSelfSelectionList;
	}

	/**
	 * Writes in the format that getSelfSelectionList parses: [A, B] becomes "A;B;". Does nothing
	 * if the list was never loaded.
	 */
	public void saveSelfSelection() {
		if (mSelfSelectionList != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < mSelfSelectionList.size(); i++) {
				buffer.append(mSelfSelectionList.get(i));
				buffer.append(";");
			}
			mSharedPreferenceUtils.setSelectedCommodity(buffer.toString());
		}
	}

	/**
	 * Created on demand here; initData replaces it with a fresh list for pages up to 5.
	 */
	public List<OrderQueryRepVO.M_OrderInfo> getOrderInfoList() {
		if (mOrderInfoList == null) {
			mOrderInfoList = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
		}
		return mOrderInfoList;
	}

	public List<TradeQueryRepVO.M_TradeInfo> getTradeInfoList() {
		if (mTradeInfoList == null) {
			mTradeInfoList = new ArrayList<TradeQueryRepVO.M_TradeInfo>();
		}
		return mTradeInfoList;
	}

	public String getCurTradeDay() {
		return mCurTradeDay;
	}

	public String getLoadUpdateTime() {
		return mLoadUpdateTime;
	}

	public String getOrderLastUpdateTime() {
		return mOrderLastUpdateTime;
	}

	public void setOrderLastUpdateTime(String orderLastUpdateTime) {
		mOrderLastUpdateTime = orderLastUpdateTime;
	}

	public HashMap<ERefreshDataType, Long> getPreDataChangeTimeMap() {
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}
		return mPreDataChangeTimeMap;
	}

	/**
	 * The timestamp is stored only when a fragment and an activity are present. mCurFragment is
	 * read again when the Runnable runs, so the refresh reaches whichever fragment is current at
	 * that moment.
	 */
	public void refreshDataChangeTime(final ERefreshDataType refreshDataType) {
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}
		if (mCurFragment != null && mActivity != null) {
			mPreDataChangeTimeMap.put(refreshDataType,
					System.currentTimeMillis());
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCurFragment.executeRefresh(refreshDataType);
				}
			});
		}
	}

	public String getCommodityID() {
		return mCommodityID;
	}

	public void setCommodityID(String commodityID) {
		mCommodityID = commodityID;
	}

	public String getCommodityIDForSell() {
		return mCommodityIDForSell;
	}

	public void setCommodityIDForSell(String commodityIDForSell) {
		mCommodityIDForSell = commodityIDForSell;
	}

	public BaseFragment getCurFragment() {
		return mCurFragment;
	}

	public void setCurFragment(BaseFragment curFragment) {
		mCurFragment = curFragment;
	}

	public boolean initIsFinish() {
		return mInitIsFinish;
	}

	public void setInitIsFinish(boolean initIsFinish) {
		mInitIsFinish = initIsFinish;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public String getMarketName() {
		return mMarketName;
	}

	public void setMarketName(String marketName) {
		mMarketName = marketName;
	}

	public I_FrameworkInterface getFrameworkInterface() {
		return mFrameworkInterface;
	}

	public void setFrameworkInterface(
			I_FrameworkInterface frameworkInterface) {
		mFrameworkInterface = frameworkInterface;
	}

	public IssueURLVO getIssueURLVO() {
		return mIssueURLVO;
	}

	public void setIssueURLVO(IssueURLVO issueURLVO) {
		mIssueURLVO = issueURLVO;
	}

	public String getTraderID() {
		return mTraderID;
	}

	public void setTraderID(String traderID) {
		mTraderID = traderID;
	}

	public String getTraderName() {
		return mTraderName;
	}

	public void setTraderName(String traderName) {
		mTraderName = traderName;
	}

	/**
	 * Reset to 0 by initData on pages up to 7 and by exit.
	 */
	public long getCounter() {
		return mCounter;
	}

	public void setCounter(long counter) {
		mCounter = counter;
	}

	/**
	 * The map object is never replaced, only cleared by exit, so callers fill it through this
	 * reference.
	 */
	public HashMap<String, boolean[]> getConfigHasMap() {
		return mConfigHasMap;
	}

	public boolean isSupportBuy() {
		return mIsSupportBuy;
	}

	public void setIsSupportBuy(boolean isSupportBuy) {
		mIsSupportBuy = isSupportBuy;
	}

	public boolean isSupportBatchPicking() {
		return mIsSupportBatchPicking;
	}

	public void setIsSupportBatchPicking(boolean isSupportBatchPicking) {
		this.mIsSupportBatchPicking = isSupportBatchPicking;
	}

	public boolean isNanFangMode() {
		return mIsNanFangMode;
	}

	public void setIsNanFangMode(boolean isNanFangMode) {
		this.mIsNanFangMode = isNanFangMode;
	}

	public boolean isHaveQuotation() {
		return mIsHaveQuotation;
	}

	public void setIsHaveQuotation(boolean isHaveQuotation) {
		this.mIsHaveQuotation = isHaveQuotation;
	}

}
