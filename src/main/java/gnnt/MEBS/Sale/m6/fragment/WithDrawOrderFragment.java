/*
 * Lists the user's cancelable orders and sends cancel requests for them. Both the first load and
 * each refresh call queryOrders, which asks only for orders changed since the last update time
 * stored in MemoryData. The reply reaches onReceiveRepVOListener, which merges it into the shared
 * order cache through mergeOrders and then rebuilds the visible list with showOrders, so the merge
 * always runs before the filter. Each row's withdraw button opens a confirm dialog, and its OK
 * sends a cancel request. The cancel reply shows a message and marks trade data as changed in
 * MemoryData.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderCancelReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderCancelRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤单页：可撤的委托（未成交、部分成交）
 */
public class WithDrawOrderFragment extends BaseFragment {
	/**
	 * Built in onCreateView; showOrders replaces its rows with the filtered list on every query
	 * reply.
	 */
	private OrderAdapter mAdapter;
	/**
	 * Empty-state view, shown only when no cached order passes the status filter in showOrders.
	 */
	private View mLlEmpty;

	/**
	 * The reply listener is registered last, after the adapter and empty view that showOrders uses
	 * have been assigned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_withdraw_order, container, false);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		mAdapter = new OrderAdapter(getActivity(), R.layout.sm6_item_withdraw_order);
		((ListView) view.findViewById(R.id.lv_order)).setAdapter(mAdapter);
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	/**
	 * The first load passes dialog type 0 to the query task; refresh below passes 1 for every
	 * refresh reason and ignores the type argument.
	 */
	@Override
	public void initData() {
		super.initData();
		queryOrders(this, 0);
	}

	@Override
	public void refresh(ERefreshDataType type) {
		queryOrders(this, 1);
	}

	/** 查询上次更新时间之后有变化的委托 */
	static void queryOrders(BaseFragment fragment, int dialogType) {
		// Sending the stored last update time makes the reply incremental; mergeOrders stores the
		// new time only after a successful reply.
		OrderQueryReqVO reqVO = new OrderQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
		CommunicateTask task = new CommunicateTask(fragment, reqVO);
		task.setDialogType(dialogType);
		// The method is static and takes the fragment as a parameter, so the task is bound to
		// whichever fragment calls it.
		MemoryData.getInstance().addTask(task);
	}

	/** 把查到的委托按委托号合并到缓存，返回 false 表示查询失败 */
	static boolean mergeOrders(OrderQueryRepVO repVO) {
		// A negative return code leaves both the cache and the last update time unchanged, so the
		// next query starts again from the same point.
		if (repVO.getResult().getRetcode() < 0) {
			return false;
		}
		List<OrderQueryRepVO.M_OrderInfo> orders = MemoryData.getInstance().getOrderInfoList();
		if (repVO.getResultList() != null && repVO.getResultList().getOrderInfoList() != null) {
			for (OrderQueryRepVO.M_OrderInfo info : repVO.getResultList().getOrderInfoList()) {
				// Walks backward so that removing an index does not skip the entry that shifts
				// into it, and every cached copy with the same order number is dropped, not just
				// the first.
				for (int i = orders.size() - 1; i >= 0; i--) {
					if (orders.get(i).getOrderNO().equals(info.getOrderNO())) {
						orders.remove(i);
					}
				}
				// The reply's version goes to the front. Example: cache [A, B] and reply [B', C]
				// give [B', A] after B', then [C, B', A] after C, so the reply's order ends up
				// reversed at the head.
				orders.add(0, info);
			}
		}
		// The time advances even when the reply holds no records, as long as the return code was
		// not negative.
		MemoryData.getInstance().setOrderLastUpdateTime(repVO.getResult().getUpdateTime());
		return true;
	}

	private void showOrders() {
		List<OrderQueryRepVO.M_OrderInfo> list = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
		for (OrderQueryRepVO.M_OrderInfo info : MemoryData.getInstance().getOrderInfoList()) {
			// Only status 1 and 2 are kept; orders in any other status stay in the cache but are
			// not shown.
			if (info.getStatus() == 1 || info.getStatus() == 2) {
				list.add(info);
			}
		}
		mLlEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		mAdapter.setDataList(list);
	}

	/**
	 * Handles the two reply types this page sends; any other RepVO is ignored.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof OrderQueryRepVO) {
				if (mergeOrders((OrderQueryRepVO) repVO)) {
					showOrders();
				} else {
					showMessage(((OrderQueryRepVO) repVO).getResult().getRetMessage());
				}
			} else if (repVO instanceof OrderCancelRepVO) {
				OrderCancelRepVO.OrderCancelResult result = ((OrderCancelRepVO) repVO).getResult();
				// The change mark on the next line is set whether or not the cancel succeeded.
				showMessage(result.getRetcode() >= 0 ? getString(R.string.sm6_withdraw_success) : result.getRetMessage());
				MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
			}
		}
	};

	private class OrderAdapter extends CommonAdapter<OrderQueryRepVO.M_OrderInfo> {

		public OrderAdapter(Context context, int resourcesId) {
			super(context, resourcesId);
		}

		@Override
		public void convert(ViewHolder holder, final OrderQueryRepVO.M_OrderInfo info, int position) {
			holder.setText(R.id.tv_commodity_name, getFormatResult(CommodityInfoUtil.getCommodityNameByID(info.getCommodityID()), Format.NONE));
			holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
			holder.setText(R.id.tv_order_no, getFormatResult(info.getOrderNO(), Format.NONE));
			// Buy-sell code 1 shows as buy; every other value shows as sell.
			holder.setText(R.id.tv_buy_sell, getString(info.getBuySell() == 1 ? R.string.sm6_buy : R.string.sm6_sell));
			holder.setText(R.id.tv_price, getFormatResult(info.getOrderPrice(), Format.YUAN));
			holder.setText(R.id.tv_quantity, getFormatResult(info.getOrderQty(), Format.INTEGER));
			holder.setText(R.id.tv_trade_qty, getFormatResult(info.getTradeQty(), Format.INTEGER));
			holder.setText(R.id.tv_order_time, getFormatResult(info.getOrderTime(), Format.NONE));
			holder.getView(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listeners capture this row's info, so the cancel request carries the
					// order number of the clicked row even if the adapter's list changes before OK
					// is pressed.
					DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
							getString(R.string.sm6_withdraw_order_confirm, info.getOrderNO()), getString(R.string.sm6_ok),
							getString(R.string.sm6_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									OrderCancelReqVO reqVO = new OrderCancelReqVO();
									reqVO.setUserID(MemoryData.getInstance().getUserID());
									reqVO.setSessionID(MemoryData.getInstance().getSessionID());
									reqVO.setOrderNO(info.getOrderNO());
									MemoryData.getInstance().addTask(new CommunicateTask(WithDrawOrderFragment.this, reqVO));
								}
							}, null, -1).show();
				}
			});
		}
	}
}
