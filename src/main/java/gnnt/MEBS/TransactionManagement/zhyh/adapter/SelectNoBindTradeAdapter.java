/*
 * Row adapter for accounts that are not yet bound. Tapping a row collapses the bound list and
 * opens a TradeLoginFragment for that account. The bind button, shown only when binding is allowed
 * and MemoryData holds a protect password, moves the account into the bound store and tells the
 * fragment.
 */
package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import java.util.List;

/**
 * 未绑定的历史账户列表：点击一行用交易密码登录该账户；开启多账户交易后可绑定（用保护密码保护）
 */
public class SelectNoBindTradeAdapter extends TradeListAdapter {
	/**
	 * Must be set through setSelectBindTradeAdapter before any row is tapped, because the row
	 * click calls umwrapAll on it.
	 */
	private SelectBindTradeAdapter mBindAdapter;

	public SelectNoBindTradeAdapter(Context context, List<TradeMangerVO> list, SelectTradesLoginFragment fragment,
			boolean isCanBind) {
		super(context, list, fragment, isCanBind);
	}

	public void setSelectBindTradeAdapter(SelectBindTradeAdapter bindAdapter) {
		mBindAdapter = bindAdapter;
	}

	/** 把账户移到绑定账户（需先开启多账户交易，设置了保护密码） */
	public void bind(int position) {
		String protectPwd = MemoryData.getInstance().getProtectPwd();
		// Without a protect password nothing is removed or stored; the user is only told to open
		// multi-account trading first.
		if (protectPwd == null) {
			Toast.makeText(mContext, R.string.tm_open_more_first, Toast.LENGTH_SHORT).show();
			return;
		}
		// Removing by position from the shared list also takes the account out of the fragment's
		// own list; position comes from the getView call that built this button.
		TradeMangerVO vo = mList.remove(position);
		TradeUtils.tradesInsertSharedPreferences(mContext, vo.copy(DES.encode(vo.getTrade() + ",", protectPwd)),
				"trade_bind_local");
		notifyDataSetChanged();
		mFragment.bindTradesUpdate(vo);
		mFragment.updateOpenMoreTradeBind();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TradeMangerVO vo = mList.get(position);
		View view = newRow(R.layout.t_item_nobind_trade, parent, vo);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBindAdapter.umwrapAll();
				TradeLoginFragment tlf = new TradeLoginFragment();
				Bundle bundle = new Bundle();
				// The login page finds the account by its unique tag, so market 001 and trade 8888
				// pass 001_8888. mFragmentManager must already have been set through
				// setFragmentManager.
				bundle.putString("tradeTag", vo.getTradeUniqueTag());
				tlf.setArguments(bundle);
				TradeUtils.addFragmentShowOperty(tlf, mFragmentManager, 1);
			}
		});
		View bind = view.findViewById(R.id.tm_btn_item_bind);
		bind.setVisibility(mIsCanBind && MemoryData.getInstance().getProtectPwd() != null ? View.VISIBLE : View.GONE);
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind(position);
			}
		});
		return view;
	}
}
