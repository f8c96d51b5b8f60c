/*
 * Login form that takes a trader ID and password for the market held in MemoryData. A click checks
 * the fields, hides the keyboard, and hands tradeLoginStart a TradeMangerVO built from the market,
 * the logo URL, the ID and the password. On success, loginSkip records the account in the
 * logged-in map under its unique tag and shows the login base fragment. When a tradeTag argument
 * is given, the ID field is prefilled from the stored account.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnClickListenerExt;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

/**
 * 输入交易员代码和交易密码登录（新增账户）；参数 tradeTag 给出时填入该历史账户的交易员代码
 */
public class TradeLoginFragment extends CommonLoginFragment {
	private EditText mEdtTradeId;
	private EditText mEdtTradePwd;
	private MarketVO mMarketVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_fragment_trade_login, container, false);
		((TextView) view.findViewById(R.id.t_title_center)).setText(R.string.tm_login);
		View back = view.findViewById(R.id.t_imgBtn_back);
		// The back button shows only when FragmentsManager holds more than one page.
		back.setVisibility(FragmentsManager.getInstance().Size() > 1 ? View.VISIBLE : View.GONE);
		back.setOnClickListener(onClickListener);
		mEdtTradeId = (EditText) view.findViewById(R.id.tm_edt_trade_id);
		mEdtTradePwd = (EditText) view.findViewById(R.id.tm_edt_trade_pwd);
		view.findViewById(R.id.tm_btn_trade_login).setOnClickListener(onClickListener);
		// 只有一个市场：框架给出的第一个市场
		for (MarketVO marketVO : MemoryData.getInstance().getMarketMap().values()) {
			mMarketVO = marketVO;
		}
		if (mMarketVO != null) {
			((TextView) view.findViewById(R.id.tm_tv_login_market)).setText(mMarketVO.getMarketNm());
		}
		if (bundle != null && bundle.getString("tradeTag") != null) {
			TradeMangerVO history = TradeUtils.tradesQuerySharedPreferences(getActivity(), bundle.getString("tradeTag"),
					"trade_login_local");
			if (history != null) {
				mEdtTradeId.setText(history.getTrade());
			}
		}
		return view;
	}

	private View.OnClickListener onClickListener = new OnClickListenerExt() {
		@Override
		public void onClickT(View v) {
			if (v.getId() == R.id.t_imgBtn_back) {
				getActivity().onBackPressed();
				return;
			}
			// The ID is trimmed, but the password is kept exactly as typed.
			String trade = mEdtTradeId.getText().toString().trim();
			String pwd = mEdtTradePwd.getText().toString();
			if (trade.length() == 0 || pwd.length() == 0 || mMarketVO == null) {
				// The first missing item picks the message: an empty ID first, then an empty
				// password, then no market.
				Toast toast = Toast.makeText(getActivity(), trade.length() == 0 ? R.string.tm_input_trade_id
						: pwd.length() == 0 ? R.string.tm_input_trade_pwd : R.string.tm_no_market, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			closeSoftInputKeyboard();
			String fileServer = MemoryData.getInstance().getFileServierUrl();
			// The logo URL is the file server prefix followed by the market's logo path, or null
			// if either part is null.
			String logo = mMarketVO.getLogo() == null || fileServer == null ? null : fileServer + mMarketVO.getLogo();
			tradeLoginStart(new TradeMangerVO(mMarketVO, logo, trade, pwd));
		}
	};

	@Override
	protected void loginSkip() {
		// Keyed by the unique tag so TradeMainFragment can find this ext later through its
		// tradeTag argument.
		MemoryData.getInstance().getLoginTradesMap().put(mTraderVO.getTradeUniqueTag(), mTradeExtVO);
		TradeUtils.addFragmentShowOperty(TradeUtils.loginBaseFragment(getActivity()), fragmentManager, 0);
	}
}
