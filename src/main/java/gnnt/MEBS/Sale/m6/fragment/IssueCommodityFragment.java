/*
 * Lists the new-share subscription commodities and drives a bottom popup through which the user
 * applies to buy one of them. Each server call is a request VO wrapped in a CommunicateTask queued
 * on MemoryData, and every response arrives in onReceiveRepVOListener, which branches on the
 * response type: the commodity list fills the adapter, the maximum-quantity result fills the open
 * popup, and the apply result closes it. issueOrder must inflate mView before its max-quantity
 * response arrives, because the listener writes into whatever view mView holds then. The min, max
 * and step limits are stored in fields by issueOrder and checked when the popup's submit button is
 * pressed.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueCommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssuePurchaseMaxQtyQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueApplyRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueCommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssuePurchaseMaxQtyQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股认购商品列表页面
 */
public class IssueCommodityFragment extends BaseFragment {
	public static final String TAG = "IssueCommodityFragment";
	/** 购买提示框（PopWindow） */
	private PopupWindow mPopupWindow;
	/**
	 * Content view of the current purchase popup; replaced on each issueOrder call and read by the
	 * listener when the max-quantity result comes back.
	 */
	private View mView;
	private PullToRefreshListView mLvCommodity;
	/**
	 * Shown when the latest list response yields no rows, hidden otherwise.
	 */
	private LinearLayout mLlEmpty;
	private CommodityListAdapter mAdapter;
	/**
	 * Set from the arguments; while non-null, the adapter auto-opens the popup for the row with
	 * this ID, then clears it.
	 */
	private String mCommodityID;// 商品代码
	/**
	 * Quantity used to prefill the popup's input box.
	 */
	private String mRequestQuantity;
	/**
	 * Step, minimum and maximum purchase quantities of the commodity in the open popup, parsed in
	 * issueOrder and used by the submit validation.
	 */
	private int mMinChangeSum = 0;
	private int mMinIssueSum = 0;
	private int mMaxIssueSum = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCommodityID = bundle.getString("commodityId");
			// Bundle.getInt returns 0 for a missing key, so this becomes "0" rather than null when
			// only the ID was given.
			mRequestQuantity = "" + bundle.getInt("quantity");
		}
	}
	
	/**
	 * Packs the subscription's commodity ID and quantity under the same keys that onCreate reads
	 * back.
	 */
	public static IssueCommodityFragment newInstance(IssueSubscribeVO issueSubscribeVO) {
		Bundle bundle = new Bundle();
		bundle.putString("commodityId",issueSubscribeVO.getCommodityId());
		bundle.putInt("quantity",issueSubscribeVO.getQuantity());
		IssueCommodityFragment fragment = new IssueCommodityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_issue_commodity, container, false);
		mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
		mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
		// Pull-to-refresh re-queries the list; the spinner is stopped here only when the query is
		// skipped, otherwise when the list response arrives.
		mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!MemoryData.getInstance().initIsFinish()) {
					// 当初始化数据没有完成时，不能发送刷新请求
					mLvCommodity.onRefreshComplete();
				} else {
					updateData(2);
				}
			}
		});
		mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_commodity);
		mLvCommodity.setAdapter(mAdapter);
		// Registers the listener so responses to the tasks this fragment queues are routed to it.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	/**
	 * First load queries the list with dialog type 0.
	 */
	@Override
	public void initData() {
		super.initData();
		updateData(0);
	}

	/**
	 * 发起查询新股认购商品任务，结果返回时会通知{@link #onReceiveRepVOListener}
	 */
	private void updateData(int dialogType) {
		IssueCommodityQueryReqVO issueCommodityReqVO = new IssueCommodityQueryReqVO();
		issueCommodityReqVO.setUserID(MemoryData.getInstance().getUserID());
		issueCommodityReqVO.setSessionID(MemoryData.getInstance().getSessionID());
		CommunicateTask task = new CommunicateTask(this, issueCommodityReqVO);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
		
	}

	/**
	 * 当请求结果返回时调用
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			// A null response is ignored and leaves the screen as it was.
			if (repVO != null) {
				if (repVO instanceof IssueCommodityQueryRepVO) {
					// Stops the pull-to-refresh spinner for any list response, whether it
					// succeeded or failed.
					mLvCommodity.onRefreshComplete();
					// A fresh list is built each time, so a failed or empty response clears the
					// old rows and shows the empty view instead of leaving stale data.
					List<IssueCommodityQueryRepVO.M_IssueInfo> dataList = new ArrayList<IssueCommodityQueryRepVO.M_IssueInfo>();
					IssueCommodityQueryRepVO commodityRepVO = (IssueCommodityQueryRepVO) repVO;
					if (commodityRepVO.getResult() != null) {
						if (commodityRepVO.getResult().getRetcode() >= 0) {
							IssueCommodityQueryRepVO.IssueCommodityQueryResultList resultList = commodityRepVO.getResultList();
							if (resultList != null && resultList.getIssueInfoList() != null && resultList.getIssueInfoList().size() > 0) {
								dataList.addAll(resultList.getIssueInfoList());
							}
						} else {
							// A negative retcode shows the server's message and leaves dataList
							// empty.
							DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), commodityRepVO.getResult().getRetMessage(),
									getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						}
  					}
					if(dataList.size() == 0){
						mLlEmpty.setVisibility(View.VISIBLE);
					}else{
						mLlEmpty.setVisibility(View.GONE);
					}
					mAdapter.setDataList(dataList);
				} else if (repVO instanceof IssuePurchaseMaxQtyQueryRepVO) {
					// Fills the popup's max-available field, which the "issue all" button later
					// copies into the quantity box.
					IssuePurchaseMaxQtyQueryRepVO queryRepVO = (IssuePurchaseMaxQtyQueryRepVO) repVO;
					if (queryRepVO.getResult() != null) {
						if (queryRepVO.getResult().getRetcode() >= 0) {
							((TextView) mView.findViewById(R.id.tv_max_able_qty)).setText(StrConvertTool.fmtDoublen(queryRepVO.getResult().getMaxQuantity(), 0));
						} else {
							DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(),
									getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						}
					}
				} else if (repVO instanceof IssueApplyRepVO) {
					IssueApplyRepVO issueOrderRepVO = (IssueApplyRepVO) repVO;
					if (issueOrderRepVO.getResult() != null) {
						if (issueOrderRepVO.getResult().getRetcode() >= 0) {
							// On success the popup closes at once, and pressing OK on the message
							// marks issue data as changed through MemoryData.
							if (mPopupWindow != null) {
								mPopupWindow.dismiss();
							}
							DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), issueOrderRepVO.getResult().getRetMessage(),
									getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.ISSUE_DATA_CHANGE);
										}
									}, null, -1).show();
						} else {
							// On failure the popup stays open behind the message so the user can
							// correct the quantity; it closes only when OK is pressed.
							DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), issueOrderRepVO.getResult().getRetMessage(),
									getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (mPopupWindow != null) {
												mPopupWindow.dismiss();
											}
										}
									}, null, -1).show();
						}
					}
				}
			}
		}
	};

	/**
	 * {@link ERefreshDataType#REFRESH}和 {@link ERefreshDataType#SHOW}会刷新界面数据
	 */
	@Override
	public void refresh(ERefreshDataType refreshDataType) {
		// Only REFRESH and SHOW reload the list; other refresh types are ignored.
		if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
			updateData(0);
		}
	}
	//认购动作
	protected void issueOrder(final IssueCommodityQueryRepVO.M_IssueInfo info) {
		// 从xml中得到PopWindow的布局view
		mView = getActivity().getLayoutInflater().inflate(R.layout.sm6_ppw_purchase, null);
		// 发起查询最大可认购数任务，结果返回时会通知onReceiveRepVOListener
		IssuePurchaseMaxQtyQueryReqVO reqVO = new IssuePurchaseMaxQtyQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setIssuePlanID(info.getIssuePlanID());
		CommunicateTask task = new CommunicateTask(this, reqVO);
		MemoryData.getInstance().addTask(task);

		// The popup spans the screen width and wraps its content height.
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 设置允许触摸菜单以外的区域时退出菜单
		mPopupWindow.setOutsideTouchable(true);
		// 设置允许获取焦点
		mPopupWindow.setFocusable(true);
		// A background is set because PopupWindow needs one for outside touches to dismiss it.
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		// 设置进入和退出的动画
		mPopupWindow.setAnimationStyle(R.style.DialogAnimBottom);
		// 重设popup内容区域大小,与屏幕适应
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示菜单
		mPopupWindow.showAtLocation(mLvCommodity, Gravity.BOTTOM, 0, 0);
		// 商品
		((TextView) mView.findViewById(R.id.tv_commodity_id)).setText(info.getCommodityID());
		// Falls back to the commodity ID when the name is empty, matching the list rows.
		String commodityName = info.getCommodityName();
		if (TextUtils.isEmpty(commodityName)) {
			commodityName = info.getCommodityID();
		}
		((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string.sm6_title_issue_purchase));
		((TextView) mView.findViewById(R.id.tv_commodity_name)).setText(commodityName);
		((TextView) mView.findViewById(R.id.tv_issue_price)).setText(StrConvertTool.fmtDouble2(info.getIssuePrice()));
		((TextView) mView.findViewById(R.id.tv_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getIssueQTY(), 0));
		((TextView) mView.findViewById(R.id.tv_min_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getMinPurchaseQTY(), 0));
		((TextView) mView.findViewById(R.id.tv_max_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getMaxPurchaseQTY(), 0));
		((TextView) mView.findViewById(R.id.tv_min_change_qty)).setText(StrConvertTool.fmtDoublen(info.getMinPurchaseChangeQTY(), 0));
		((TextView) mView.findViewById(R.id.tv_start_date)).setText(info.getIssueStartDate());
		((TextView) mView.findViewById(R.id.tv_end_date)).setText(info.getIssueEndDate());
		// Quantities are formatted with no decimals and then parsed, e.g. a step of 100.0 becomes
		// "100" and then 100.
		mMinChangeSum = Integer.parseInt(StrConvertTool.fmtDoublen(info.getMinPurchaseChangeQTY(), 0));
		mMinIssueSum = Integer.parseInt(StrConvertTool.fmtDoublen(info.getMinPurchaseQTY(), 0));
		mMaxIssueSum = Integer.parseInt(StrConvertTool.fmtDoublen(info.getMaxPurchaseQTY(), 0));

		ImageView ivClose = (ImageView) mView.findViewById(R.id.iv_close);
		Button btnSubmit = (Button) mView.findViewById(R.id.btn_submit);
		Button btnIssueAll = (Button) mView.findViewById(R.id.btn_issue_all);
		final TextView tvMaxAble = (TextView) mView.findViewById(R.id.tv_max_able_qty);
		final EditText edtSum = (EditText) mView.findViewById(R.id.edt_issue_sum);
		// Prefills the box with the quantity from the arguments, "0" when none was given.
		edtSum.setText(mRequestQuantity);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.iv_close) {
					// Nulling the field lets a later row tap open a new popup instead of trying to
					// dismiss this one.
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else if (id == R.id.btn_submit) {
					// Checks run in a fixed order and the first failure shows its message and
					// refocuses the box: empty, not positive, below minimum, above maximum, then
					// not a multiple of the step. With min 100, max 1000 and step 100, 250 fails
					// the step check (250 % 100 = 50) while 300 passes.
					if (TextUtils.isEmpty(edtSum.getText().toString())) {
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_purchase_num_is_not_empty),
								getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						edtSum.requestFocus();
					}else if(Integer.parseInt(edtSum.getText().toString()) <= 0){
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_no_zero),
								getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						edtSum.requestFocus();
					}else if(Integer.parseInt(edtSum.getText().toString()) < mMinIssueSum){
						//新股最小认购数
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_d_zero),
								getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						edtSum.requestFocus();
					}else if(Integer.parseInt(edtSum.getText().toString()) > mMaxIssueSum){
						//新股最大认购数
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_x_max_issue),
								getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						edtSum.requestFocus();
					}else if(Integer.parseInt(edtSum.getText().toString()) % mMinChangeSum != 0){
						//新股变化数
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_min_change_sum),
								getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
						edtSum.requestFocus();
					} else {
						// Passing validation only leads to a confirmation dialog; nothing is sent
						// until it is confirmed.
						submit(info.getIssuePlanID(),edtSum.getText().toString());
					}
				} else if (id == R.id.btn_issue_all) {
					// Copies the max-available text as shown, which before the max-quantity
					// response arrives is whatever the layout holds.
					edtSum.setText(tvMaxAble.getText().toString());
				}
			}
		};
		ivClose.setOnClickListener(onClickListener);
		btnSubmit.setOnClickListener(onClickListener);
		btnIssueAll.setOnClickListener(onClickListener);

	}
	//去申购
	protected void submit(final String issuePlanID,final String quantity) {
		DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
				getActivity().getString(R.string.sm6_issue_confirm),
				getActivity().getString(R.string.sm6_ok), getActivity().getString(R.string.sm6_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IssueApplyReqVO issueOrderReqVO = new IssueApplyReqVO();
						issueOrderReqVO.setUserID(MemoryData.getInstance().getUserID());
						// The apply request sets the session through setSESSION_ID, unlike the
						// query requests' setSessionID.
						issueOrderReqVO.setSESSION_ID(MemoryData.getInstance().getSessionID());
						issueOrderReqVO.setIssuePlanID(issuePlanID);
						issueOrderReqVO.setApplyQuantity(quantity);
						CommunicateTask task = new CommunicateTask(IssueCommodityFragment.this, issueOrderReqVO, false);
						MemoryData.getInstance().addTask(task);

					}
				}, null, -1).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Binds each M_IssueInfo to a row and wires its subscribe button to the purchase popup.
	 */
	private class CommodityListAdapter extends CommonAdapter<IssueCommodityQueryRepVO.M_IssueInfo> {
		public CommodityListAdapter(Context context, int resourcesId) {
			super(context, resourcesId);
		}

		@Override
		public void convert(ViewHolder holder, final IssueCommodityQueryRepVO.M_IssueInfo info, int position) {
			// 设置商品
			String commodityName = info.getCommodityName();
			if (TextUtils.isEmpty(commodityName)) {
				commodityName = info.getCommodityID();
			}
			holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());// 当字符串太长时，点击显示全部
			holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));//代码
			holder.setText(R.id.tv_issue_price, getFormatResult(info.getIssuePrice(), Format.YUAN));//新股发行价	
			holder.setText(R.id.tv_issue_qty, getFormatResult(info.getIssueQTY(), Format.DOUBLE0));//发行数量	
			holder.setText(R.id.tv_min_purchase_change_qty, getFormatResult(info.getMinPurchaseChangeQTY(), Format.DOUBLE0));//最小变化数量	
			holder.setText(R.id.tv_max_purchase_qty, getFormatResult(info.getMaxPurchaseQTY(), Format.DOUBLE0));//最大申购数	
			holder.setText(R.id.tv_min_purchase_qty, getFormatResult(info.getMinPurchaseQTY(), Format.DOUBLE0));//最小申购数	
			holder.setText(R.id.tv_issue_plan_id, getFormatResult(info.getIssuePlanID(), Format.NONE));//发行计划编号	
			holder.setText(R.id.tv_start_date, getFormatResult(info.getIssueStartDate(), Format.NONE));//发行开始时间	
			holder.setText(R.id.tv_end_date, getFormatResult(info.getIssueEndDate(), Format.NONE));//发行结束时间		
	
			//判断是否点击过消息提醒
			if(mCommodityID != null){
				// This applies when the fragment was opened with a commodity id through
				// newInstance. The popup for the matching row opens once without a tap.
				if(mCommodityID.equals(info.getCommodityID())){
					// convert runs on every bind and re-bind, so clearing the ID before opening
					// the popup is what keeps it from reopening on scroll or reload.
					mCommodityID = null;
					issueOrder(info);//自动认购
				}
			}
			holder.getView(R.id.tv_issue).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row button toggles: it closes a visible popup, otherwise opens a new one
					// for this row. A dismissed popup is no longer showing, so the next tap opens
					// one again.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						issueOrder(info);
					}
				}
			});
		}
	}

}
