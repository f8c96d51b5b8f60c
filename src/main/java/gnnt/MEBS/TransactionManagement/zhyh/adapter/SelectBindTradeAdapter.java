package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import java.util.List;

/**
 * 绑定账户列表：点击一行展开，输入保护密码快速登录（保存的交易密码用保护密码加密，内容为"交易员代码,交易密码"），或解除绑定
 */
public class SelectBindTradeAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<TradeMangerVO> mList;
	private final SelectTradesLoginFragment mFragment;
	private final boolean mIsCanBind;
	private FragmentManager mFragmentManager;
	private int mUnwrapPosition = -1;

	public SelectBindTradeAdapter(Context context, List<TradeMangerVO> list, SelectTradesLoginFragment fragment,
			boolean isCanBind) {
		mContext = context;
		mList = list;
		mFragment = fragment;
		mIsCanBind = isCanBind;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	/** 收起全部行 */
	public void umwrapAll() {
		mUnwrapPosition = -1;
		notifyDataSetChanged();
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.t_item_bind_trade, parent, false);
		final TradeMangerVO vo = mList.get(position);
		((TextView) view.findViewById(R.id.tm_tv_item_market)).setText(vo.getMarketNm());
		((TextView) view.findViewById(R.id.tm_tv_item_trade)).setText(vo.getTrade());
		view.findViewById(R.id.tm_ll_item_unwrap).setVisibility(position == mUnwrapPosition ? View.VISIBLE : View.GONE);
		final EditText edtProtectPwd = (EditText) view.findViewById(R.id.tm_edt_item_protect_pwd);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUnwrapPosition = mUnwrapPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.tm_btn_item_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String protectPwd = edtProtectPwd.getText().toString();
				String plain = protectPwd.length() == 0 ? null : DES.decode(vo.getTradePwd(), protectPwd);
				String prefix = vo.getTrade() + ",";
				if (plain == null || !plain.startsWith(prefix)) {
					Toast.makeText(mContext, R.string.tm_protect_pwd_wrong, Toast.LENGTH_SHORT).show();
					return;
				}
				mFragment.localBindLogin(vo.copy(plain.substring(prefix.length())), protectPwd);
			}
		});
		View unbind = view.findViewById(R.id.tm_btn_item_unbind);
		unbind.setVisibility(mIsCanBind ? View.VISIBLE : View.GONE);
		unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeUtils.tradesDeleteSharedPreferences(mContext, vo.getTradeUniqueTag(), "trade_bind_local");
				mList.remove(vo);
				umwrapAll();
				mFragment.nobindTradesUpdate(vo);
				mFragment.updateOpenMoreTradeBind();
			}
		});
		return view;
	}
}
