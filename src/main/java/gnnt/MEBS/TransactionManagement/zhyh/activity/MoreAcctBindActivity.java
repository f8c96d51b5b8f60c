/*
 * Lists the accounts from TradeUtils.tradesQueryNOBindSharedPreferences with multi-select
 * checkboxes and a protect password field. Pressing the bind button stores a re-encoded copy of
 * each checked account under trade_bind_local, keeps the protect password in MemoryData and
 * finishes the activity.
 */
package gnnt.MEBS.TransactionManagement.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启多账户交易：勾选历史账户，设置保护密码后绑定，以后用保护密码快速登录。绑定成功返回707
 */
public class MoreAcctBindActivity extends Activity {
	private List<TradeMangerVO> mTrades;
	private ListView mLvTrades;
	private EditText mEdtProtectPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_activity_more_acct_bind);
		mTrades = TradeUtils.tradesQueryNOBindSharedPreferences(this);
		// names is built in the same order as mTrades, so list position i is account
		// mTrades.get(i); bind relies on this to map checked rows back to accounts.
		List<String> names = new ArrayList<String>();
		for (TradeMangerVO vo : mTrades) {
			names.add(vo.getMarketNm() + "  " + vo.getTrade());
		}
		mLvTrades = (ListView) findViewById(R.id.tm_lv_bind_trades);
		mLvTrades.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mLvTrades.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		mEdtProtectPwd = (EditText) findViewById(R.id.tm_edt_protect_pwd);
		findViewById(R.id.tm_btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	private void bind() {
		String protectPwd = mEdtProtectPwd.getText().toString();
		SparseBooleanArray checked = mLvTrades.getCheckedItemPositions();
		List<TradeMangerVO> selected = new ArrayList<TradeMangerVO>();
		for (int i = 0; i < mTrades.size(); i++) {
			// checked.get(i) is false both for rows that were unchecked and for rows never
			// touched.
			if (checked.get(i)) {
				selected.add(mTrades.get(i));
			}
		}
		// An empty selection is reported before an empty password: with neither filled in, only
		// the select-account message shows and nothing is stored.
		if (selected.isEmpty() || protectPwd.length() == 0) {
			Toast.makeText(this, selected.isEmpty() ? R.string.tm_select_bind_trade : R.string.tm_input_protect_pwd,
					Toast.LENGTH_SHORT).show();
			return;
		}
		for (TradeMangerVO vo : selected) {
			// Each stored entry is a copy whose password field is replaced by the DES.encode
			// output keyed with the protect password; the account in mTrades is not changed.
			TradeUtils.tradesInsertSharedPreferences(this, vo.copy(DES.encode(vo.getTrade() + ",", protectPwd)),
					"trade_bind_local");
		}
		// Keeping it in memory lets SelectNoBindTradeAdapter show its bind button without asking
		// for the password again.
		MemoryData.getInstance().setProtectPwd(protectPwd);
		setResult(707);
		finish();
	}
}
