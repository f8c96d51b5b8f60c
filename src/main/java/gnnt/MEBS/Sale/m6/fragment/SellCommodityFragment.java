/*
 * Page of listed sell commodities with two modes chosen by tag: all, or only the user's
 * self-selected ones. The list is fetched with MemoryData's counter and merged into its
 * sell-commodity map, then filtered and sorted for display. Tapping a commodity loads up to 20
 * sell pending orders into a single-choice list. Pick sends a buy order at the chosen pending
 * order's price and hides the panel on success. A checkbox on each row edits and saves the
 * self-selection list.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.PendingOrderQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SellCommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.PendingOrderQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 挂牌商品页（全部 / 自选，标签 SellCommodityFragment_All / _Selected）：选商品看卖挂单，按挂单摘牌买入
 */
public class SellCommodityFragment extends BaseFragment {
	/**
	 * True only for the "SellCommodityFragment_Selected" tag, which limits the list to
	 * self-selected commodities.
	 */
	private boolean mIsSelected;
	private SellCommodityAdapter mAdapter;
	private View mLlEmpty;
	private View mLlPending;
	private TextView mTvPendingTitle;
	private ListView mLvPending;
	private EditText mEdtPickQty;
	/**
	 * Positions in mLvPending index this list. It is replaced on every pending-order reply.
	 */
	private List<PendingOrderQueryRepVO.PendingOrderInfo> mPendingList = new ArrayList<PendingOrderQueryRepVO.PendingOrderInfo>();

	public static SellCommodityFragment newInstance(String tag) {
		SellCommodityFragment fragment = new SellCommodityFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsSelected = "SellCommodityFragment_Selected".equals(getArguments().getString("tag"));
		View view = inflater.inflate(R.layout.sm6_fragment_sell_commodity, container, false);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		mLlPending = view.findViewById(R.id.ll_pending);
		mTvPendingTitle = (TextView) view.findViewById(R.id.tv_pending_title);
		mLvPending = (ListView) view.findViewById(R.id.lv_pending);
		// Single-choice mode is what makes getCheckedItemPosition in pick() meaningful.
		mLvPending.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mEdtPickQty = (EditText) view.findViewById(R.id.edt_pick_qty);
		mAdapter = new SellCommodityAdapter(getActivity(), R.layout.sm6_item_sell_commodity);
		ListView lvCommodity = (ListView) view.findViewById(R.id.lv_commodity);
		lvCommodity.setAdapter(mAdapter);
		lvCommodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				queryPending(mAdapter.getItem(position).getCommodityID());
			}
		});
		view.findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick();
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The first load uses dialog type 0, and refreshes use 1.
		query(0);
	}

	@Override
	public void refresh(ERefreshDataType type) {
		// SHOW redraws from the cached map at once. Every refresh type then asks the server again.
		if (type == ERefreshDataType.SHOW) {
			showList();
		}
		query(1);
	}

	private void query(int dialogType) {
		SellCommodityQueryReqVO reqVO = new SellCommodityQueryReqVO();
		// Sends the counter saved from the last reply. The reply handler stores the new one.
		reqVO.setCounter(MemoryData.getInstance().getCounter());
		CommunicateTask task = new CommunicateTask(this, reqVO);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
	}

	private void queryPending(String commodityID) {
		PendingOrderQueryReqVO reqVO = new PendingOrderQueryReqVO();
		reqVO.setCommodityID(commodityID);
		reqVO.setBuySell(2);
		reqVO.setStartNo(1);
		// Requests sell-side (2) pending orders numbered 1 through 20.
		reqVO.setEndNo(20);
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	/** 按选中的挂单摘牌 */
	private void pick() {
		int pos = mLvPending.getCheckedItemPosition();
		String quantity = mEdtPickQty.getText().toString().trim();
		// The position is -1 when nothing is checked. The upper bound guards against a list that
		// was replaced after the check was made.
		if (pos < 0 || pos >= mPendingList.size()) {
			showMessage(getString(R.string.sm6_no_select_pending));
		} else if (OrderFragment.checkQuantity(this, quantity)) {
			PendingOrderQueryRepVO.PendingOrderInfo info = mPendingList.get(pos);
			// Always a buy (1) at the pending order's own price, for the quantity the user
			// entered.
			OrderReqVO reqVO = OrderFragment.newOrderReqVO(info.getCommodityID(), (short) 1, info.getPrice(), quantity);
			// Links the order to the chosen pending order by its pending number.
			reqVO.setPendingNo(info.getPendingNO());
			MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
		}
	}

	private void showList() {
		List<SellCommodityQueryRepVO.SellCommodityInfo> list = new ArrayList<SellCommodityQueryRepVO.SellCommodityInfo>();
		for (SellCommodityQueryRepVO.SellCommodityInfo info : MemoryData.getInstance().getSellCommodityMap().values()) {
			// Rows with quantity 0 or less are hidden. The self-selected tab also requires the ID
			// to be in MemoryData's self-selection list.
			if (info.getQuantity() > 0 && (!mIsSelected || MemoryData.getInstance().getSelfSelectionList().contains(info.getCommodityID()))) {
				list.add(info);
			}
		}
		Collections.sort(list, new Comparator<SellCommodityQueryRepVO.SellCommodityInfo>() {
			@Override
			public int compare(SellCommodityQueryRepVO.SellCommodityInfo lhs, SellCommodityQueryRepVO.SellCommodityInfo rhs) {
				// A plain string comparison, so "10" sorts before "9".
				return lhs.getCommodityID().compareTo(rhs.getCommodityID());
			}
		});
		// The empty view shows only when no row passes the filters.
		mLlEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		mAdapter.setDataList(list);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO instanceof SellCommodityQueryRepVO) {
				SellCommodityQueryRepVO vo = (SellCommodityQueryRepVO) repVO;
				if (vo.getResult().getRetcode() < 0) {
					showMessage(vo.getResult().getRetMessage());
					return;
				}
				if (vo.getResultList() != null && vo.getResultList().getSellCommodityList() != null) {
					for (SellCommodityQueryRepVO.SellCommodityInfo info : vo.getResultList().getSellCommodityList()) {
						// Entries are keyed by commodity ID, so a later reply overwrites an entry.
						// Commodities absent from a reply stay in the map.
						MemoryData.getInstance().getSellCommodityMap().put(info.getCommodityID(), info);
					}
				}
				// The counter is saved only after a successful reply, because failures return
				// early.
				MemoryData.getInstance().setCounter(vo.getResult().getCounter());
				showList();
			} else if (repVO instanceof PendingOrderQueryRepVO) {
				PendingOrderQueryRepVO vo = (PendingOrderQueryRepVO) repVO;
				if (vo.getResult().getRetcode() < 0) {
					showMessage(vo.getResult().getRetMessage());
					return;
				}
				// A fresh list is built on each reply, so positions always match the new adapter
				// rows.
				mPendingList = new ArrayList<PendingOrderQueryRepVO.PendingOrderInfo>();
				if (vo.getResultList() != null && vo.getResultList().getPendingOrderList() != null) {
					mPendingList.addAll(vo.getResultList().getPendingOrderList());
				}
				List<String> rows = new ArrayList<String>();
				for (PendingOrderQueryRepVO.PendingOrderInfo info : mPendingList) {
					rows.add(info.getPendingNO() + "  " + StrConvertTool.fmtDouble2(info.getPrice()) + " × " + info.getQuantity());
				}
				// The title takes the first order's commodity ID, or stays empty when there are no
				// orders.
				mTvPendingTitle.setText(mPendingList.size() > 0 ? mPendingList.get(0).getCommodityID() : "");
				// Setting a new adapter also clears the previous checked row.
				mLvPending.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
				mLlPending.setVisibility(View.VISIBLE);
			} else if (repVO instanceof OrderRepVO) {
				// On success onOrderRep clears the quantity field, and the pending panel is
				// hidden.
				if (OrderFragment.onOrderRep(SellCommodityFragment.this, (OrderRepVO) repVO, mEdtPickQty)) {
					mLlPending.setVisibility(View.GONE);
				}
			}
		}
	};

	private class SellCommodityAdapter extends CommonAdapter<SellCommodityQueryRepVO.SellCommodityInfo> {

		public SellCommodityAdapter(Context context, int resourcesId) {
			super(context, resourcesId);
		}

		@Override
		public void convert(ViewHolder holder, final SellCommodityQueryRepVO.SellCommodityInfo info, int position) {
			holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE));
			holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
			holder.setText(R.id.tv_price, getFormatResult(info.getPrice(), Format.YUAN));
			holder.setText(R.id.tv_quantity, getFormatResult(info.getQuantity(), Format.INTEGER));
			final CheckBox cbSelect = holder.getView(R.id.cb_self_select);
			// The checkbox state comes from the self-selection list each time the row is bound,
			// since the view may be reused.
			cbSelect.setChecked(MemoryData.getInstance().getSelfSelectionList().contains(info.getCommodityID()));
			cbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> selfList = MemoryData.getInstance().getSelfSelectionList();
					// Removing first and then re-adding when checked means one tap never leaves
					// the same ID in the list twice.
					selfList.remove(info.getCommodityID());
					if (cbSelect.isChecked()) {
						selfList.add(info.getCommodityID());
					}
					// Persists the list. On the self-selected tab the list is redrawn so an
					// unchecked commodity disappears at once.
					MemoryData.getInstance().saveSelfSelection();
					if (mIsSelected) {
						showList();
					}
				}
			});
		}
	}
}
