package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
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
public class SelectNoBindTradeAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<TradeMangerVO> mList;
	private final SelectTradesLoginFragment mFragment;
	private final boolean mIsCanBind;
	private SelectBindTradeAdapter mBindAdapter;
	private FragmentManager mFragmentManager;

	public SelectNoBindTradeAdapter(Context context, List<TradeMangerVO> list, SelectTradesLoginFragment fragment,
			boolean isCanBind) {
		mContext = context;
		mList = list;
		mFragment = fragment;
		mIsCanBind = isCanBind;
	}

	public void setSelectBindTradeAdapter(SelectBindTradeAdapter bindAdapter) {
		mBindAdapter = bindAdapter;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	/** 把账户移到绑定账户（需先开启多账户交易，设置了保护密码） */
	public void bind(int position) {
		String protectPwd = MemoryData.getInstance().getProtectPwd();
		if (protectPwd == null) {
			Toast.makeText(mContext, R.string.tm_open_more_first, Toast.LENGTH_SHORT).show();
			return;
		}
		TradeMangerVO vo = mList.remove(position);
		TradeUtils.tradesInsertSharedPreferences(mContext, vo.copy(DES.encode(vo.getTrade() + ",", protectPwd)),
				"trade_bind_local");
		notifyDataSetChanged();
		mFragment.bindTradesUpdate(vo);
		mFragment.updateOpenMoreTradeBind();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.t_item_nobind_trade, parent, false);
		final TradeMangerVO vo = mList.get(position);
		((TextView) view.findViewById(R.id.tm_tv_item_market)).setText(vo.getMarketNm());
		((TextView) view.findViewById(R.id.tm_tv_item_trade)).setText(vo.getTrade());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBindAdapter.umwrapAll();
				TradeLoginFragment tlf = new TradeLoginFragment();
				Bundle bundle = new Bundle();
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
