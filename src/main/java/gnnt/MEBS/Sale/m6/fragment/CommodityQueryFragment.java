/*
 * Shows the details of one commodity and lets the user pick another through
 * CommoditySearchFragment. On initData or a SHOW/REFRESH refresh, showDefaultCommodity picks the
 * commodity code and commodityQueryThread queues a CommunicateTask for it on MemoryData. The reply
 * reaches onReceiveRepVOListener, which copies the returned commodities into MemoryData's
 * commodity map and fills the detail views. The chosen code is kept in SharedPreferenceUtils, so
 * later refreshes return to the same commodity.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommodityQueryFragment extends BaseFragment {
	public static final String TAG = "CommodityQueryFragment";

	private SharedPreferenceUtils mSpUtils;
	private LinearLayout mLlCommodityInfo;
	private LinearLayout mLlEmpty;
	private View mView;
	private ImageButton mImgBtnBack;
	private ImageButton mImgBtnSearch;
	private TextView mTvTitle;
	private LinearLayout mLlGuide;

	/**
	 * Code sent by the next query; it is set by showDefaultCommodity or by a search result.
	 */
	private String mCommodityCode = "";

	/**
	 * 按钮事件处理
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_search) {
				// If a search fragment with the same tag already exists, show returns that one,
				// and this listener replaces its old one.
				CommoditySearchFragment fragment = CommoditySearchFragment.show(getFragmentManager(), true, TAG);
				fragment.setOnResultListener(new CommoditySearchFragment.OnResultListener() {
					@Override
					public void onResult(String commodityID) {
						// The search fragment reports in onDestroy even when nothing was picked,
						// and then the id is null; TextUtils.isEmpty is true for null, so leaving
						// search without a choice keeps the current commodity.
						if (!TextUtils.isEmpty(commodityID)) {
							mCommodityCode = commodityID;
							commodityQueryThread(0);

							// Saving the code matters because showDefaultCommodity reads it back
							// on every SHOW/REFRESH; without this line a refresh would jump back
							// to the previous commodity.
							mSpUtils.setLastCommodityCode(mCommodityCode);
						}
					}
				});
			} else if (id == R.id.imgBtn_back) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		}
	};

	/**
	 * 请求后台返回监听
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO != null && repVO instanceof CommodityQueryRepVO) {
				CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) repVO;
				if (commodityQueryRepVO.getResult() != null) {
					// A negative retcode shows the server's message in a dialog instead of
					// touching the views.
					if (commodityQueryRepVO.getResult().getRetcode() >= 0) {
						if (commodityQueryRepVO.getResult().getTotalRecords() > 0) {
							mLlEmpty.setVisibility(View.GONE);
							mLlCommodityInfo.setVisibility(View.VISIBLE);

							// Every commodity before the first one with status other than 1 is
							// stored in the map. That first one is then shown, and the break stops
							// the loop. Entries after it are not stored.
							for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
								CommodityQueryRepVO.M_CommodityInfo info = commodityQueryRepVO.getResultList().getCommodityList().get(i);

								CommodityQueryRepVO.M_CommodityInfo curInfo = MemoryData.getInstance().getCommodityMap().get(info.getCommodityID());
								// A commodity that is missing from the map or whose name differs
								// marks the data as changed before the map entry is overwritten.
								if (curInfo == null || !((CommodityQueryRepVO.M_CommodityInfo) curInfo).getCommodityName().equals(info.getCommodityName())) {
									//品种名称有变化时，刷新品种数据
									MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
								}
								MemoryData.getInstance().getCommodityMap().put(info.getCommodityID(), info);
								// Status 1 selects the sm6_unlisted text below, so such an entry
								// is recorded but never displayed.
								if (info.getStatus() == 1) {
									continue;
								}
								((TextView) mView.findViewById(R.id.tv_commodity_id)).setText(info.getCommodityID());
								((TextView) mView.findViewById(R.id.tv_commodity_name)).setText(info.getCommodityName());
								((TextView) mView.findViewById(R.id.tv_prev_clear)).setText(StrConvertTool.fmtDouble2(info.getPrevClear()));
								((TextView) mView.findViewById(R.id.tv_trade_unit)).setText(StrConvertTool.fmtDouble2(info.getTradeUnit()));
								((TextView) mView.findViewById(R.id.tv_min_change_price)).setText(StrConvertTool.fmtDouble2(info.getMinPriceChange()));
								((TextView) mView.findViewById(R.id.tv_min_change_qty)).setText(StrConvertTool.fmtDoublen(info.getMinQuantityChange(), 0));
								// A negative limit shows the sm6_no_limit text; for example, -1
								// gives that text, while 0 or more is formatted with fmtDoublen
								// and 0.
								if (info.getMaxOrderQty() >= 0) {
									((TextView) mView.findViewById(R.id.tv_max_order_qty)).setText(StrConvertTool.fmtDoublen(info.getMaxOrderQty(), 0));
								} else {
									((TextView) mView.findViewById(R.id.tv_max_order_qty)).setText(getString(R.string.sm6_no_limit));
								}
								((TextView) mView.findViewById(R.id.tv_is_open)).setText(info.isOpen());
								((TextView) mView.findViewById(R.id.tv_conversion)).setText(info.getConversion() + "");
								((TextView) mView.findViewById(R.id.tv_spread_up_and_down)).setText(StrConvertTool.fmtDouble2(info.getSpreadDown()) + "-"
										+ StrConvertTool.fmtDouble2(info.getSpreadUp()));
								((TextView) mView.findViewById(R.id.tv_status)).setText(info.getStatus() == 0 ? getString(R.string.sm6_in_the_market)
										: info.getStatus() == 1 ? getString(R.string.sm6_unlisted) : getString(R.string.sm6_will_away_market));
								// The server time is expected as yyyy-MM-dd HH:mm:ss and
								// reformatted with fmtDate; a string that does not parse is shown
								// unchanged.
								try {
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date lastTradeDate = format.parse(info.getLastTradeTime());
									String lastTradeTime = StrConvertTool.fmtDate(lastTradeDate);
									((TextView) mView.findViewById(R.id.tv_last_trade_date)).setText(lastTradeTime);
								} catch (ParseException e) {
									((TextView) mView.findViewById(R.id.tv_last_trade_date)).setText(info.getLastTradeTime());
								}
								break;
							}
						} else {
							mLlEmpty.setVisibility(View.VISIBLE);
							mLlCommodityInfo.setVisibility(View.GONE);
						}
					} else {
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), commodityQueryRepVO.getResult().getRetMessage(), getActivity()
								.getString(R.string.sm6_ok), "", null, null, -1).show();
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.sm6_fragment_commodity, null);
		mSpUtils = new SharedPreferenceUtils(getActivity());

		mLlCommodityInfo = (LinearLayout) mView.findViewById(R.id.llCommodityInfo);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mImgBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
		mImgBtnSearch = (ImageButton) mView.findViewById(R.id.btn_search);
		mLlGuide = (LinearLayout) mView.findViewById(R.id.ll_guide1);
		mLlEmpty = (LinearLayout) mView.findViewById(R.id.ll_empty);

		mImgBtnSearch.setVisibility(View.VISIBLE);
		mImgBtnBack.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.sm6_title_commodity_query));

		mImgBtnBack.setOnClickListener(btnOnClickListener);
		mImgBtnSearch.setOnClickListener(btnOnClickListener);

		mLlGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLlGuide.setVisibility(View.GONE);
				mSpUtils.setCommodityGuide(false);
			}
		});

		// The guide overlay appears until the user taps it once, which clears the preference flag
		// for later views.
		if (mSpUtils.isCommodityGuide()) {
			mLlGuide.setVisibility(View.VISIBLE);
		}

		// Registers the reply handler, so answers to tasks created by this fragment land in
		// onReceiveRepVOListener.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		showDefaultCommodity();
	}

	/**
	 * 默认显示品种
	 */
	private void showDefaultCommodity() {
		// Starts from the saved code. It falls back to the first entry of
		// CommodityInfoUtil.getCommodityList(true) when that code is not in the map or has status
		// 1. If the list is empty, the saved code is queried unchanged.
		mCommodityCode = mSpUtils.getLastCommodityCode();
		CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap().get(mCommodityCode);
		if (info == null || info.getStatus() == 1) {
			List<CommodityBasicInfo> commodityBasicInfos = CommodityInfoUtil.getCommodityList(true);
			if (commodityBasicInfos.size() > 0) {
				mCommodityCode = commodityBasicInfos.get(0).getId();
				mSpUtils.setLastCommodityCode(mCommodityCode);
			}
		}
		commodityQueryThread(0);
	}

	/**
	 * 单品种查询
	 */
	private void commodityQueryThread(int dialogType) {
		// Builds the request from the session in MemoryData and the current mCommodityCode; the
		// dialogType is handed to the task unchanged.
		CommodityQueryReqVO reqVO = new CommodityQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setCommodityID(mCommodityCode);
		CommunicateTask task = new CommunicateTask(this, reqVO);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
	}

	@Override
	public void refresh(ERefreshDataType refreshDataType) {
		super.refresh(refreshDataType);
		// Both SHOW and REFRESH redo the default selection and query, so a code saved by a search
		// survives them.
		if (refreshDataType == ERefreshDataType.SHOW ||
				refreshDataType == ERefreshDataType.REFRESH) {
			showDefaultCommodity();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			MemoryData.getInstance().setCurFragment(this);
		}
	}
}
