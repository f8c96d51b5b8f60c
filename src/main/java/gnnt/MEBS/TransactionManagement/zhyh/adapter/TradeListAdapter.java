/*
 * Shared base for the bound and unbound account lists. It holds the caller's account list, the
 * owning SelectTradesLoginFragment and whether binding is allowed, answers the BaseAdapter count
 * and item queries, and builds rows showing the market name and trade code.
 */
package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;

import java.util.List;

/**
 * 账户选择页的账户列表（绑定 / 未绑定）：每行显示市场和交易员代码
 */
public abstract class TradeListAdapter extends BaseAdapter {
	protected final Context mContext;
	/**
	 * This is the caller's list itself, not a copy, so removals made by the subclasses show up in
	 * the list the fragment holds.
	 */
	protected final List<TradeMangerVO> mList;
	protected final SelectTradesLoginFragment mFragment;
	protected final boolean mIsCanBind;
	/**
	 * Null until setFragmentManager is called; the subclasses use it when opening pages.
	 */
	protected FragmentManager mFragmentManager;

	public TradeListAdapter(Context context, List<TradeMangerVO> list, SelectTradesLoginFragment fragment,
			boolean isCanBind) {
		mContext = context;
		mList = list;
		mFragment = fragment;
		mIsCanBind = isCanBind;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TradeMangerVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift when an account is removed.
		return position;
	}

	/** 新建一行并填上账户的市场和交易员代码 */
	protected View newRow(int layout, ViewGroup parent, TradeMangerVO vo) {
		// attachToRoot is false, so the ListView, not the inflater, adds the row to parent.
		View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
		((TextView) view.findViewById(R.id.tm_tv_item_market)).setText(vo.getMarketNm());
		((TextView) view.findViewById(R.id.tm_tv_item_trade)).setText(vo.getTrade());
		return view;
	}
}
