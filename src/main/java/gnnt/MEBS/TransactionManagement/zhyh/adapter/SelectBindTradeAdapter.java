/*
 * Row adapter for bound accounts, built on TradeListAdapter. At most one row is expanded at a
 * time, tracked by mUnwrapPosition. The expanded row's login button decodes the stored password
 * with the typed protect password and passes a copy to localBindLogin. Its unbind button deletes
 * the stored entry and hands the account back through the fragment.
 */
package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
public class SelectBindTradeAdapter extends TradeListAdapter {
	/**
	 * -1 means no row is expanded.
	 */
	private int mUnwrapPosition = -1;

	public SelectBindTradeAdapter(Context context, List<TradeMangerVO> list, SelectTradesLoginFragment fragment,
			boolean isCanBind) {
		super(context, list, fragment, isCanBind);
	}

	/** 收起全部行 */
	public void umwrapAll() {
		mUnwrapPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TradeMangerVO vo = mList.get(position);
		// A new row is inflated on every call and convertView is not reused, so each row's
		// listeners capture the current position and account.
		View view = newRow(R.layout.t_item_bind_trade, parent, vo);
		view.findViewById(R.id.tm_ll_item_unwrap).setVisibility(position == mUnwrapPosition ? View.VISIBLE : View.GONE);
		final EditText edtProtectPwd = (EditText) view.findViewById(R.id.tm_edt_item_protect_pwd);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the expanded row collapses it; tapping another row moves the expansion
				// there.
				mUnwrapPosition = mUnwrapPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.tm_btn_item_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String protectPwd = edtProtectPwd.getText().toString();
				// An empty protect password skips decoding and is treated as a wrong password.
				String plain = protectPwd.length() == 0 ? null : DES.decode(vo.getTradePwd(), protectPwd);
				String prefix = vo.getTrade() + ",";
				// The decoded text must start with the trade code and a comma; for trade 8888 and
				// decoded text 8888,abc, the password passed on is abc.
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
				// The entry is removed from storage by its unique tag and from mList, which is the
				// fragment's own list, before nobindTradesUpdate and updateOpenMoreTradeBind are
				// called.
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
