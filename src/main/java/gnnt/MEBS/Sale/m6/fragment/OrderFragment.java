/*
 * Buy or sell order entry screen: the "tag" argument picks the side, and initData fills the
 * commodity spinner and preselects a commodity. Selecting a commodity shows its name and price
 * limits and queues a quote query and a history query. The max-quantity button queues a quantity
 * query and an opposite-side order list query, and the order button validates input and queues an
 * order. Every request is wrapped in a CommunicateTask bound to this fragment and queued on
 * MemoryData. Replies arrive in onReceiveRepVOListener, which picks the view to update by reply
 * type. The static helpers checkQuantity, newOrderReqVO and onOrderRep are also used by
 * QuickOrderFragment and SellCommodityFragment.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommDataQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityHistoryPriceQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderListQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.QueryBuyOrSellQuantityReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommDataQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityHistoryPriceQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderListQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.QueryBuyOrSellQuantityRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 买入 / 卖出委托页（标签 OrderFragment_Buy / OrderFragment_Sell）
 */
public class OrderFragment extends BaseFragment {
	/**
	 * True only when the tag is exactly "OrderFragment_Buy"; any other tag, null included, makes
	 * this the sell page.
	 */
	private boolean mIsBuy;
	private Spinner mSpnCommodity;
	private TextView mTvCommodityName;
	private TextView mTvPriceLimit;
	private TextView mTvNewPrice;
	private TextView mTvHisPrice;
	private TextView mTvMaxQty;
	private TextView mTvOrderList;
	private EditText mEdtPrice;
	private EditText mEdtQuantity;
	/**
	 * Spinner positions index into this list, so it must keep the same order as the adapter's
	 * labels; it is empty until initData replaces it.
	 */
	private List<CommodityBasicInfo> mCommodityList = new ArrayList<CommodityBasicInfo>();

	/**
	 * The tag stored here is read back in onCreateView to choose the side.
	 */
	public static OrderFragment newInstance(String tag) {
		OrderFragment fragment = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is non-null only when the fragment was built by newInstance.
		mIsBuy = "OrderFragment_Buy".equals(getArguments().getString("tag"));
		View view = inflater.inflate(R.layout.sm6_fragment_order, container, false);
		mSpnCommodity = (Spinner) view.findViewById(R.id.spn_commodity);
		mTvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
		mTvPriceLimit = (TextView) view.findViewById(R.id.tv_price_limit);
		mTvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
		mTvHisPrice = (TextView) view.findViewById(R.id.tv_his_price);
		mTvMaxQty = (TextView) view.findViewById(R.id.tv_max_qty);
		mTvOrderList = (TextView) view.findViewById(R.id.tv_order_list);
		mEdtPrice = (EditText) view.findViewById(R.id.edt_price);
		mEdtQuantity = (EditText) view.findViewById(R.id.edt_quantity);
		TextView btnOrder = (TextView) view.findViewById(R.id.btn_order);
		// The order button's label follows the side.
		btnOrder.setText(mIsBuy ? R.string.sm6_buy : R.string.sm6_sell);
		btnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
		view.findViewById(R.id.btn_max_qty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryQuantity();
			}
		});
		mSpnCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Relies on mCommodityList and the adapter sharing positions, which initData
				// guarantees by building both in one loop.
				showCommodity(mCommodityList.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Routes the replies to this fragment's tasks into the dispatcher at the end of the class.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mCommodityList = CommodityInfoUtil.getCommodityList(false);
		List<String> names = new ArrayList<String>();
		for (CommodityBasicInfo info : mCommodityList) {
			// Labels read "id name", for example "A01 Wheat", in list order so that a spinner
			// position maps back to the same CommodityBasicInfo.
			names.add(info.getId() + " " + info.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCommodity.setAdapter(adapter);
		SharedPreferenceUtils sp = new SharedPreferenceUtils(getActivity());
		// A commodity ID already set in MemoryData wins: the buy page reads getCommodityID and the
		// sell page reads getCommodityIDForSell.
		String id = mIsBuy ? MemoryData.getInstance().getCommodityID() : MemoryData.getInstance().getCommodityIDForSell();
		// When MemoryData holds no ID, the last ID this side ordered, as saved in preferences by
		// order(), is used instead.
		selectCommodity(TextUtils.isEmpty(id) ? (mIsBuy ? sp.getLastBuyCommodityID() : sp.getLastSellCommodityID()) : id);
	}

	/**
	 * Only the sell page reacts. The ID is applied once and then cleared, so later refreshes do
	 * not override the user's own choice.
	 */
	@Override
	public void refresh(ERefreshDataType type) {
		// 持仓页“下单”指定的卖出商品
		if (!mIsBuy && !TextUtils.isEmpty(MemoryData.getInstance().getCommodityIDForSell())) {
			selectCommodity(MemoryData.getInstance().getCommodityIDForSell());
			MemoryData.getInstance().setCommodityIDForSell(null);
		}
	}

	/**
	 * Selects the commodity by a linear search on ID and shows it. If nothing matches, for example
	 * a null or unknown ID, it falls back to the spinner's current item. With an empty list it
	 * does nothing.
	 */
	private void selectCommodity(String commodityID) {
		for (int i = 0; i < mCommodityList.size(); i++) {
			if (mCommodityList.get(i).getId().equals(commodityID)) {
				mSpnCommodity.setSelection(i);
				showCommodity(commodityID);
				return;
			}
		}
		if (mCommodityList.size() > 0) {
			showCommodity(mCommodityList.get(mSpnCommodity.getSelectedItemPosition()).getId());
		}
	}

	private String getCommodityID() {
		int pos = mSpnCommodity.getSelectedItemPosition();
		// Returns null when nothing is selected (position -1) or the position is past the list.
		// Callers treat null as "no commodity".
		return pos < 0 || pos >= mCommodityList.size() ? null : mCommodityList.get(pos).getId();
	}

	/** 显示商品信息并查询行情快照和历史价格 */
	private void showCommodity(String commodityID) {
		// If the commodity is missing from MemoryData's map, nothing is shown and no query is
		// sent.
		CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap().get(commodityID);
		if (info == null) {
			return;
		}
		mTvCommodityName.setText(info.getCommodityName());
		// Shown as "down-up", each bound formatted by fmtDouble2.
		mTvPriceLimit.setText(StrConvertTool.fmtDouble2(info.getSpreadDown()) + "-" + StrConvertTool.fmtDouble2(info.getSpreadUp()));
		CommDataQueryReqVO dataReqVO = new CommDataQueryReqVO();
		dataReqVO.setUserID(MemoryData.getInstance().getUserID());
		dataReqVO.setSessionID(MemoryData.getInstance().getSessionID());
		dataReqVO.setCommodityID(commodityID);
		// Queries are sent with dialog type 1, while an order submission uses 0.
		send(dataReqVO, 1);
		CommodityHistoryPriceQueryReqVO hisReqVO = new CommodityHistoryPriceQueryReqVO();
		hisReqVO.setCommodityID(commodityID);
		hisReqVO.setStartDate(MemoryData.getInstance().getCurTradeDay());
		hisReqVO.setForwardBackward(-1);
		// Asks for at most five history records, starting from the current trade day with the
		// direction flag set to -1.
		hisReqVO.setQueryNum(5);
		send(hisReqVO, 1);
	}

	/** 查询最大可买（卖）数量和该价位的对手委托 */
	private void queryQuantity() {
		String price = mEdtPrice.getText().toString().trim();
		// A missing commodity and an empty price both produce the same price-empty message.
		if (getCommodityID() == null || TextUtils.isEmpty(price)) {
			showMessage(getString(R.string.sm6_price_empty));
			return;
		}
		QueryBuyOrSellQuantityReqVO qtyReqVO = new QueryBuyOrSellQuantityReqVO();
		qtyReqVO.setUserID(MemoryData.getInstance().getUserID());
		qtyReqVO.setSessionID(MemoryData.getInstance().getSessionID());
		qtyReqVO.setCommodityID(getCommodityID());
		// Side codes: 1 is buy and 2 is sell. This query uses this page's own side.
		qtyReqVO.setBuySell((short) (mIsBuy ? 1 : 2));
		qtyReqVO.setPrice(price);
		send(qtyReqVO, 1);
		OrderListQueryReqVO listReqVO = new OrderListQueryReqVO();
		listReqVO.setUserID(MemoryData.getInstance().getUserID());
		listReqVO.setSessionID(MemoryData.getInstance().getSessionID());
		listReqVO.setTraderID(MemoryData.getInstance().getTraderID());
		listReqVO.setMarketID(MemoryData.getInstance().getMarketID());
		listReqVO.setCommodityID(getCommodityID());
		listReqVO.setPrice(StrConvertTool.strToDouble(price));
		listReqVO.setQuantity(StrConvertTool.strToInt(mEdtQuantity.getText().toString().trim()));
		// The side is flipped here: the buy page lists sell orders (2) and the sell page lists buy
		// orders (1), at the entered price and quantity.
		listReqVO.setBuySell((short) (mIsBuy ? 2 : 1));
		send(listReqVO, 1);
	}

	/**
	 * Checks run in order: commodity, then price, then quantity. Only when all pass is the
	 * commodity saved as last-used, before any reply, so a rejected order still updates the
	 * preference.
	 */
	private void order() {
		String price = mEdtPrice.getText().toString().trim();
		String quantity = mEdtQuantity.getText().toString().trim();
		if (getCommodityID() == null) {
			showMessage(getString(R.string.sm6_no_select_commodity));
		} else if (TextUtils.isEmpty(price)) {
			showMessage(getString(R.string.sm6_price_empty));
		} else if (checkQuantity(this, quantity)) {
			OrderReqVO reqVO = newOrderReqVO(getCommodityID(), (short) (mIsBuy ? 1 : 2), StrConvertTool.strToDouble(price), quantity);
			SharedPreferenceUtils sp = new SharedPreferenceUtils(getActivity());
			if (mIsBuy) {
				sp.setLastBuyCommodityID(getCommodityID());
			} else {
				sp.setLastSellCommodityID(getCommodityID());
			}
			send(reqVO, 0);
		}
	}

	/** 数量为空或不大于0时提示，返回 false */
	static boolean checkQuantity(BaseFragment fragment, String quantity) {
		if (TextUtils.isEmpty(quantity)) {
			fragment.showMessage(fragment.getString(R.string.sm6_quantity_empty));
		} else if (StrConvertTool.strToLong(quantity) <= 0) {
			fragment.showMessage(fragment.getString(R.string.sm6_quantity_zero));
		} else {
			return true;
		}
		return false;
	}

	/** 当日有效的限价委托 */
	static OrderReqVO newOrderReqVO(String commodityID, short buySell, double price, String quantity) {
		OrderReqVO reqVO = new OrderReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setCommodityID(commodityID);
		reqVO.setBuySell(buySell);
		reqVO.setOrderPrice(price);
		reqVO.setOrderQty(StrConvertTool.strToLong(quantity));
		reqVO.setOrderType(1);
		reqVO.setTimeFlag("1");
		return reqVO;
	}

	/** 下单结果：成功时清空数量、提示并通知交易数据变化，失败时提示原因；返回是否成功 */
	static boolean onOrderRep(BaseFragment fragment, OrderRepVO repVO, EditText edtQuantity) {
		// A negative return code is a failure. Zero or above counts as success, which clears only
		// the quantity field, keeps the price and marks trade data as changed in MemoryData.
		OrderRepVO.OrderResult result = repVO.getResult();
		if (result.getRetcode() < 0) {
			fragment.showMessage(result.getRetMessage());
			return false;
		}
		edtQuantity.setText("");
		fragment.showMessage(fragment.getString(R.string.sm6_order_success));
		MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
		return true;
	}

	/**
	 * Wraps the request in a task bound to this fragment and queues it on MemoryData.
	 */
	private void send(ReqVO reqVO, int dialogType) {
		CommunicateTask task = new CommunicateTask(this, reqVO);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * Each reply type updates exactly one view. Reply types not listed here are ignored.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof OrderRepVO) {
				onOrderRep(OrderFragment.this, (OrderRepVO) repVO, mEdtQuantity);
			} else if (repVO instanceof CommDataQueryRepVO) {
				CommDataQueryRepVO.CommDataQueryResult result = ((CommDataQueryRepVO) repVO).getResult();
				if (result.getRetcode() >= 0) {
					// Shows the new, buy and sell prices through sm6_quote_format. A failed reply
					// leaves the previous quote on screen.
					mTvNewPrice.setText(getString(R.string.sm6_quote_format, StrConvertTool.fmtDouble2(result.getNewPrice()),
							StrConvertTool.fmtDouble2(result.getBuyPrice()), StrConvertTool.fmtDouble2(result.getSellPrice())));
				}
			} else if (repVO instanceof CommodityHistoryPriceQueryRepVO) {
				CommodityHistoryPriceQueryRepVO vo = (CommodityHistoryPriceQueryRepVO) repVO;
				StringBuilder text = new StringBuilder();
				// A failed or empty reply leaves the builder empty, so the previous history is
				// cleared. Each row is "date price".
				if (vo.getResult().getRetcode() >= 0 && vo.getResultList() != null && vo.getResultList().getHistoryPriceList() != null) {
					for (CommodityHistoryPriceQueryRepVO.HistoryPriceInfo info : vo.getResultList().getHistoryPriceList()) {
						text.append(info.getDate()).append(' ').append(StrConvertTool.fmtDouble2(info.getPrice())).append('\n');
					}
				}
				// trim() drops the trailing newline left by the last row.
				mTvHisPrice.setText(text.toString().trim());
			} else if (repVO instanceof QueryBuyOrSellQuantityRepVO) {
				QueryBuyOrSellQuantityRepVO.QueryBuyOrSellQuantityResult result = ((QueryBuyOrSellQuantityRepVO) repVO).getResult();
				// Shows the maximum quantity, or the server's message when the return code is
				// negative.
				mTvMaxQty.setText(result.getRetcode() >= 0 ? String.valueOf(result.getMaxQuantity()) : result.getRetMessage());
			} else if (repVO instanceof OrderListQueryRepVO) {
				OrderListQueryRepVO vo = (OrderListQueryRepVO) repVO;
				StringBuilder text = new StringBuilder();
				if (vo.getResult().getRetcode() >= 0 && vo.getResultList() != null && vo.getResultList().getOrderList() != null) {
					for (OrderListQueryRepVO.OrderListInfo info : vo.getResultList().getOrderList()) {
						// Each row is "price × quantity". As with the history, a failed reply
						// blanks the view.
						text.append(StrConvertTool.fmtDouble2(info.getPrice())).append(" × ").append(info.getQuantity()).append('\n');
					}
				}
				mTvOrderList.setText(text.toString().trim());
			}
		}
	};
}
