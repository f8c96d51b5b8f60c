/*
 * Query menu. Two buttons open a sub-page on the parent's fragment manager with a back-stack
 * entry. The other four fill this page's list: orders, trades, trade summary and firm info.
 * mShownId records which list is on screen, replies are drawn only when they belong to that list,
 * and TRADE_DATA_CHANGE reruns its query. Order and trade rows come from lists cached in
 * MemoryData that replies merge into, while firm info combines two separate replies through
 * mFirmRows.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.FirmInfoReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.FirmSumInfoReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TradeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TradeSumQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.FirmInfoRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.FirmSumInfoRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeSumQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询菜单：商品详情、持仓明细（子页面），委托、成交记录，成交汇总，交易商信息（本页列表）
 */
public class QueryMainFragment extends BaseFragment {
	private TextView mTvResultTitle;
	private ListView mLvResult;
	/** 本页列表当前显示的内容（按钮 id） */
	private int mShownId;
	/** 交易商信息的两行（资金、汇总），各由自己的应答替换 */
	private String[] mFirmRows = new String[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_query_main, container, false);
		mTvResultTitle = (TextView) view.findViewById(R.id.tv_result_title);
		mLvResult = (ListView) view.findViewById(R.id.lv_result);
		// Every button shares onClickListener, which tells them apart by view ID.
		int[] ids = { R.id.btn_commodity_query, R.id.btn_holding_detail, R.id.btn_order_record, R.id.btn_trade_record,
				R.id.btn_trade_sum, R.id.btn_firm_info };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(onClickListener);
		}
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void refresh(ERefreshDataType type) {
		// mShownId stays 0 until a list button has been tapped, so no query is rerun before then.
		// Other refresh types are ignored.
		if (type == ERefreshDataType.TRADE_DATA_CHANGE && mShownId != 0) {
			query(mShownId);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored until MemoryData's initialisation has finished.
			if (!MemoryData.getInstance().initIsFinish()) {
				return;
			}
			int id = v.getId();
			if (id == R.id.btn_commodity_query || id == R.id.btn_holding_detail) {
				BaseFragment fragment = id == R.id.btn_commodity_query ? new CommodityQueryFragment() : new HoldingDetailFragment();
				// The sub-page is added over sub_container rather than replacing it. The
				// back-stack entry lets back return to this menu.
				FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
				ft.add(R.id.sub_container, fragment);
				ft.addToBackStack("QueryMainFragment");
				ft.commit();
				MemoryData.getInstance().setCurFragment(fragment);
			} else {
				// The title copies the tapped button's text, and the old rows are cleared while
				// the new reply is awaited.
				mTvResultTitle.setText(((TextView) v).getText());
				mLvResult.setAdapter(null);
				// Set before querying so the reply handler can match the reply to this list.
				mShownId = id;
				query(id);
			}
		}
	};

	private void query(int id) {
		String userID = MemoryData.getInstance().getUserID();
		long sessionID = MemoryData.getInstance().getSessionID();
		if (id == R.id.btn_order_record) {
			// Order records are requested through WithDrawOrderFragment.queryOrders, and its reply
			// is merged by WithDrawOrderFragment.mergeOrders below.
			WithDrawOrderFragment.queryOrders(this, 0);
		} else if (id == R.id.btn_trade_record) {
			TradeQueryReqVO reqVO = new TradeQueryReqVO();
			reqVO.setUserID(userID);
			reqVO.setSessionID(sessionID);
			List<TradeQueryRepVO.M_TradeInfo> trades = MemoryData.getInstance().getTradeInfoList();
			// Passes the trade number of the last cached trade, or "0" when none is cached, and
			// asks for at most 100 records.
			reqVO.setLastTradeID(trades.size() > 0 ? trades.get(trades.size() - 1).getTradeNO() : "0");
			reqVO.setRecordCount(100);
			send(reqVO);
		} else if (id == R.id.btn_trade_sum) {
			TradeSumQueryReqVO reqVO = new TradeSumQueryReqVO();
			reqVO.setUserID(userID);
			reqVO.setSessionID(sessionID);
			send(reqVO);
		} else if (id == R.id.btn_firm_info) {
			// Sends two requests. The info reply fills row 0 and the summary reply fills row 1.
			FirmInfoReqVO firmInfoReqVO = new FirmInfoReqVO();
			firmInfoReqVO.setUserID(userID);
			firmInfoReqVO.setSessionID(sessionID);
			send(firmInfoReqVO);
			FirmSumInfoReqVO firmSumInfoReqVO = new FirmSumInfoReqVO();
			firmSumInfoReqVO.setUserID(userID);
			firmSumInfoReqVO.setSessionID(sessionID);
			send(firmSumInfoReqVO);
		}
	}

	/**
	 * No dialog type is set here, unlike the order pages.
	 */
	private void send(ReqVO reqVO) {
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	private void show(List<String> rows) {
		mLvResult.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * Rows are returned in fixed order (funds, then summary) and null rows are skipped, so after
	 * only one reply the list shows one row.
	 */
	private List<String> firmRows() {
		List<String> rows = new ArrayList<String>();
		for (String row : mFirmRows) {
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A linear match on trade number. TextUtils.equals also treats two null numbers as equal.
	 */
	private boolean hasTrade(List<TradeQueryRepVO.M_TradeInfo> trades, TradeQueryRepVO.M_TradeInfo info) {
		for (TradeQueryRepVO.M_TradeInfo t : trades) {
			if (TextUtils.equals(info.getTradeNO(), t.getTradeNO())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 1 maps to buy and any other value maps to sell.
	 */
	private String bs(short buySell) {
		return getString(buySell == 1 ? R.string.sm6_buy : R.string.sm6_sell);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			List<String> rows = new ArrayList<String>();
			if (repVO instanceof OrderQueryRepVO) {
				// When the merge fails, the server message is listed first and the cached orders
				// still follow.
				if (!WithDrawOrderFragment.mergeOrders((OrderQueryRepVO) repVO)) {
					rows.add(((OrderQueryRepVO) repVO).getResult().getRetMessage());
				}
				for (OrderQueryRepVO.M_OrderInfo info : MemoryData.getInstance().getOrderInfoList()) {
					// The order status is used as an index into the sm6_order_status string array.
					rows.add(getString(R.string.sm6_order_row, info.getOrderNO(), info.getCommodityID(), bs(info.getBuySell()),
							StrConvertTool.fmtDouble2(info.getOrderPrice()), info.getOrderQty(), info.getTradeQty(),
							getResources().getStringArray(R.array.sm6_order_status)[info.getStatus()]));
				}
			} else if (repVO instanceof TradeQueryRepVO) {
				TradeQueryRepVO vo = (TradeQueryRepVO) repVO;
				List<TradeQueryRepVO.M_TradeInfo> trades = MemoryData.getInstance().getTradeInfoList();
				// On failure the message is shown above the cached trades rather than replacing
				// them.
				if (vo.getResult().getRetcode() < 0) {
					rows.add(vo.getResult().getRetMessage());
				} else if (vo.getResultList() != null && vo.getResultList().getTradeInfoList() != null) {
					for (TradeQueryRepVO.M_TradeInfo info : vo.getResultList().getTradeInfoList()) {
						// New trades are appended to MemoryData's shared list unless their number
						// is already cached, so the cache grows across queries without duplicates.
						if (!hasTrade(trades, info)) {
							trades.add(info);
						}
					}
				}
				for (TradeQueryRepVO.M_TradeInfo info : trades) {
					rows.add(getString(R.string.sm6_trade_row, info.getTradeNO(), info.getCommodityID(), bs(info.getBuySell()),
							StrConvertTool.fmtDouble2(info.getTradePrice()), info.getTradeQty(), StrConvertTool.fmtDouble2(info.getFee())));
				}
			} else if (repVO instanceof TradeSumQueryRepVO) {
				TradeSumQueryRepVO vo = (TradeSumQueryRepVO) repVO;
				if (vo.getResult().getRetcode() < 0) {
					rows.add(vo.getResult().getRetMessage());
				} else if (vo.getResultList() != null && vo.getResultList().getTradeSumList() != null) {
					for (TradeSumQueryRepVO.TradeSumInfo info : vo.getResultList().getTradeSumList()) {
						rows.add(getString(R.string.sm6_trade_sum_row, CommodityInfoUtil.getCommodityNameByID(info.getCommodityID()),
								info.getCommodityID(), bs(info.getBuySell()), info.getTradeQty(),
								StrConvertTool.fmtDouble2(info.getTradeMoney()), StrConvertTool.fmtDouble2(info.getFee())));
					}
				}
			} else if (repVO instanceof FirmInfoRepVO) {
				FirmInfoRepVO.FirmInfoResult result = ((FirmInfoRepVO) repVO).getResult();
				// Row 0 holds either the formatted funds line or the failure message. It is stored
				// even when another list is on screen.
				mFirmRows[0] = (result.getRetcode() < 0 ? result.getRetMessage() : getString(R.string.sm6_firm_info_row,
						result.getFirmID(), result.getFirmName(), StrConvertTool.fmtDouble2(result.getBalance()),
						StrConvertTool.fmtDouble2(result.getUsableFunds()), StrConvertTool.fmtDouble2(result.getFrozenFunds())));
				rows = firmRows();
			} else if (repVO instanceof FirmSumInfoRepVO) {
				FirmSumInfoRepVO.FirmSumInfoResult result = ((FirmSumInfoRepVO) repVO).getResult();
				mFirmRows[1] = (result.getRetcode() < 0 ? result.getRetMessage() : getString(R.string.sm6_firm_sum_row,
						result.getOrderCount(), result.getTradeCount(), StrConvertTool.fmtDouble2(result.getTradeMoney()),
						StrConvertTool.fmtDouble2(result.getFee()), StrConvertTool.fmtDouble2(result.getMV()),
						StrConvertTool.fmtDouble2(result.getPL())));
				rows = firmRows();
			} else {
				// Reply types this page does not query are ignored, leaving the list untouched.
				return;
			}
			// a reply shows only on the list it belongs to, not on one tapped since it was asked
			int id = repVO instanceof OrderQueryRepVO ? R.id.btn_order_record : repVO instanceof TradeQueryRepVO ? R.id.btn_trade_record
					: repVO instanceof TradeSumQueryRepVO ? R.id.btn_trade_sum : R.id.btn_firm_info;
			if (id == mShownId) {
				show(rows);
			}
		}
	};
}
