/*
 * Loads the user's current registration details and lets them change their user type, credential
 * type, credential number and account. On view creation a progress dialog is shown and two
 * requests are chained. The registration-info query runs first and its result is cached in
 * MemoryData; only then does the credential-type query run, and its list is cached too. After both
 * succeed, the spinners get their adapters and are filled from the cached registration data.
 * Confirm validates the form, asks for confirmation and posts the change, while reset restores the
 * cached values.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SimpleTypeAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.ISpinnerText;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.SequencePostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil.E_BtnType;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.SimpleTypeVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.CardTypeQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ChangeUserinfoReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO.CardTypeQueryInfo;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户信息
 */
public class ChangeUserInfoFragment extends BaseFragment {

	private Spinner mSpnChangeuserUsertype;

	private Spinner mSpnChangeuserCredentialtype;

	private EditText mEdtChangeuserCredentialId;

	private EditText mEdtChangeuserAccount;

	private Button mBtnChangeuserReset;

	private Button mBtnChangeuserConfirm;
	// 圈圈
	private ProgressDialog mProgressDialog;

	// 标题栏
	private ImageView mIvTitleBack;

	private TextView mTvTitleContent;

	// Adapter
	private CredentTypeAdapter credentTypeAdapter;

	/**
	 * Backing list read directly by CredentTypeAdapter. setCredentData clears it and refills it
	 * from the cached credential types whose user type matches the chosen one, so it only holds
	 * types valid for the current user type.
	 */
	private List<CardTypeQueryInfo> mCardTypeQueryInfos = new ArrayList<CardTypeQueryRepVO.CardTypeQueryInfo>(); // 保存证件类型信息

	// 构造函数
	public ChangeUserInfoFragment() {
		// Stored in the inherited pagerTitle field; the title bar text itself is set separately in
		// bindViews.
		pagerTitle = "修改用户信息";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m6b_change_user_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		// The same dialog is passed to both chained requests. It is dismissed either when the
		// first request fails or when the second request answers, whatever its result.
		mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
		// Starts the two-step load. No adapter exists until it finishes, which is why the reset
		// handler checks credentTypeAdapter for null.
		requestAccountData();
	}

	/**
	 * 初始化页面上的一些View
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		// 标题栏
		mIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
		mTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);

		// 页面控件
		mSpnChangeuserUsertype = (Spinner) view.findViewById(R.id.m6b_spn_changeuser_usertype);
		mSpnChangeuserCredentialtype = (Spinner) view.findViewById(R.id.m6b_spn_changeuser_credentialtype);
		mEdtChangeuserCredentialId = (EditText) view.findViewById(R.id.m6b_edt_changeuser_credential_id);
		mEdtChangeuserAccount = (EditText) view.findViewById(R.id.m6b_edt_changeuser_account);
		mBtnChangeuserReset = (Button) view.findViewById(R.id.m6b_btn_changeuser_reset);
		mBtnChangeuserConfirm = (Button) view.findViewById(R.id.m6b_btn_changeuser_confirm);

		// 监听事件
		mBtnChangeuserConfirm.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClicke(View v) {
				// Validation must pass before the confirmation dialog appears; only the positive
				// button sends the change, and any other button just closes the dialog.
				colseInputMethod();
				boolean isSuccess = inputVerify();
				if(isSuccess){
					if (isSuccess) {
						DialogUtil.showDialog(getActivity(), "确定修改用户信息?", E_BtnType.DoubleBtn, new OnDialogClickListener() {
							@Override
							public void onClicke(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									changeUserInfo();
								} else {
									dialog.dismiss();
								}
							}
						});
					}

				}
			}
		});

		// 重置按钮
		mBtnChangeuserReset.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClicke(View v) {
				colseInputMethod();
				editTextErrorNull();
				// credentTypeAdapter is created only after both loading requests succeed, so
				// before that, or after a failed load, reset only clears field errors.
				if (credentTypeAdapter == null) {
					return;
				}
				// Reset reselects the cached user type, rewrites both text fields, then refilters
				// credential types and reselects the cached credential type, discarding any edits
				// made on the form.
				initAccoutData();
				RegestInfoQueryRepVO regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
				setCredentData(regestInfoQueryRepVO.getResult().getUT(), credentTypeAdapter, true);
			}
		});

		// 标题栏
		mTvTitleContent.setText("修改用户信息");
		mIvTitleBack.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClicke(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * 验证证件信息
	 * 
	 * @return
	 */
	private boolean ValidCredentId() {

		boolean isSuccess = true;
		// The selected item is null when the filtered list is empty, for example when no cached
		// credential type matches the chosen user type; validation then fails without showing any
		// error.
		CardTypeQueryInfo cardTypeQueryInfo = (CardTypeQueryInfo) mSpnChangeuserCredentialtype.getSelectedItem();
		if (cardTypeQueryInfo == null) {
			return false;
		}
		String credentTypeId = cardTypeQueryInfo.getCredentTypeId();
		String credentId = mEdtChangeuserCredentialId.getText().toString();

		if (TextUtils.isEmpty(credentId)) {
			mEdtChangeuserCredentialId.setError(getActivity().getString(R.string.m6b_input_tip_empty_credent_card));
			mEdtChangeuserCredentialId.requestFocus();
			isSuccess = false;
		} else {
			int length = credentId.length();
			// Length rules depend on the credential type id. Type "1" accepts exactly 15 or 18
			// characters, so 17 fails. Types "8", "9" and "AQ" accept up to 18, so 19 fails. Any
			// other id only needs a non-empty value. Each failure sets an error message and moves
			// focus to the credential field.
			if ("1".equals(credentTypeId)) {
				if (length != 15 && length != 18) {
					mEdtChangeuserCredentialId.setError(getActivity().getString(R.string.m6b_input_tip_id_card));
					mEdtChangeuserCredentialId.requestFocus();
					isSuccess = false;
				}
			} else if ("8".equals(credentTypeId)) {
				if (length > 18) {
					mEdtChangeuserCredentialId.setError(getActivity().getString(R.string.m6b_input_tip_organization));
					mEdtChangeuserCredentialId.requestFocus();
					isSuccess = false;
				}
			} else if ("9".equals(credentTypeId)) {
				if (length > 18) {
					mEdtChangeuserCredentialId.setError(getActivity().getString(R.string.m6b_input_tip_business));
					mEdtChangeuserCredentialId.requestFocus();
					isSuccess = false;
				}
			} else if ("AQ".equals(credentTypeId)) {
				if (length > 18) {
					mEdtChangeuserCredentialId.setError(getActivity().getString(R.string.m6b_input_tip_credit));
					mEdtChangeuserCredentialId.requestFocus();
					isSuccess = false;
				}
			}

		}

		return isSuccess;
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {

		// 证件类型Adapter
		credentTypeAdapter = new CredentTypeAdapter();
		mSpnChangeuserCredentialtype.setAdapter(credentTypeAdapter);
		// Changing the credential type clears stale errors left by an earlier validation.
		mSpnChangeuserCredentialtype.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
				editTextErrorNull();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 用户类型Adapter
		SimpleTypeVO simpleTypeVO1 = new SimpleTypeVO("1", "企业");
		SimpleTypeVO simpleTypeVO2 = new SimpleTypeVO("2", "个人");
		final ArrayList<SimpleTypeVO> operateTypes = new ArrayList<SimpleTypeVO>();
		// The list is ordered 个人 ("2") then 企业 ("1"), so position 0 maps to id "2". The listener
		// below turns a position back into an id through this same list.
		operateTypes.add(simpleTypeVO2);
		operateTypes.add(simpleTypeVO1);
		SimpleTypeAdapter simpleTypeAdapter = new SimpleTypeAdapter(getActivity(), operateTypes);
		mSpnChangeuserUsertype.setAdapter(simpleTypeAdapter);
		mSpnChangeuserUsertype.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
			@Override
			public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
				editTextErrorNull();
				// Refilters credential types for the newly chosen user type but passes false, so
				// the cached credential type is not reselected here.
				setCredentData(operateTypes.get(position).getTypeId(), credentTypeAdapter, false);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 设置证件信息
	 */
	private void setCredentData(String userTypeId, CredentTypeAdapter credentTypeAdapter, boolean isSelectDefault) {
		GnntLog.e(tag, "QQQQQQQQQQQQQQQQQQQ");
		// Empties the list and notifies the adapter before refilling. If the cached list is null
		// or empty, the credential spinner is left with no items.
		mCardTypeQueryInfos.clear();
		credentTypeAdapter.notifyDataSetChanged();

		List<CardTypeQueryInfo> cardTypeQueryInfos = MemoryData.getInstance().getCardTypeQueryInfos();
		if (cardTypeQueryInfos != null && cardTypeQueryInfos.size() > 0) {
			for (CardTypeQueryInfo cardTypeQueryInfo : cardTypeQueryInfos) {
				// Keeps entries whose user type equals the given id; with "2", only entries whose
				// getUserType() is "2" are added, in their cached order.
				if (userTypeId.equals(cardTypeQueryInfo.getUserType())) {
					mCardTypeQueryInfos.add(cardTypeQueryInfo);
				}
			}
		}

		credentTypeAdapter.notifyDataSetChanged();
		// 是否需要刷新默认选中
		if (isSelectDefault) {
			RegestInfoQueryRepVO regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
			setSpinnerItemSelectedByValue(mSpnChangeuserCredentialtype, regestInfoQueryRepVO.getResult().getCT());
		}

	}

	/**
	 * 加载账户数据
	 */
	private void initAccoutData() {
		// Reads the cached registration result; this runs only after requestAccountData stored it
		// and the adapters exist.
		RegestInfoQueryRepVO regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
		setSpinnerItemSelectedByValue(mSpnChangeuserUsertype, regestInfoQueryRepVO.getResult().getUT());
		mEdtChangeuserCredentialId.setText(regestInfoQueryRepVO.getResult().getIDC());
		mEdtChangeuserAccount.setText(regestInfoQueryRepVO.getResult().getCN());
	}

	@Override
	protected void editTextErrorNull() {
		super.editTextErrorNull();
		if (mEdtChangeuserAccount != null) {
			mEdtChangeuserAccount.setError(null);
		}
		if (mEdtChangeuserCredentialId != null) {
			mEdtChangeuserCredentialId.setError(null);
		}
	}

	/**
	 * 输入验证
	 * 
	 * @return
	 */
	private boolean inputVerify() {
		// The account is checked through VerifyUtil only when the credential check passes.
		boolean isSuccess = ValidCredentId();
		if (isSuccess) {
			isSuccess = VerifyUtil.verifyAccount(mEdtChangeuserAccount, getActivity());
		}
		return isSuccess;
	}

	/**
	 * 修改用户信息
	 */
	private void changeUserInfo() {

		// runOnPost builds the request from the current text fields, the spinner selections mapped
		// to ids, and the cached user and session ids; runOnUI handles the reply.
		new PostThread(this) {

			@Override
			protected ReqVO runOnPost() {
				ChangeUserinfoReqVO changeUserinfoReqVO = new ChangeUserinfoReqVO();
				changeUserinfoReqVO.setUserId(MemoryData.getInstance().getUserId());
				changeUserinfoReqVO.setCredentCard(mEdtChangeuserCredentialId.getText().toString());
				changeUserinfoReqVO.setAccount(mEdtChangeuserAccount.getText().toString());
				changeUserinfoReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				changeUserinfoReqVO.setUserType(getSpinnerItemSelectValueId(mSpnChangeuserUsertype));
				changeUserinfoReqVO.setCredentType(getSpinnerItemSelectValueId(mSpnChangeuserCredentialtype));
				return changeUserinfoReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {

				OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
				// A negative retcode is treated as failure and the server's message is shown; zero
				// or above counts as success.
				if (onlyMessagRepVO.getResult().getRetcode() < 0) {
					DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), E_BtnType.SingleBtn);
					return;
				}

				DialogUtil.showDialog(getActivity(), "修改用户信息成功", E_BtnType.SingleBtn, new OnDialogClickListener() {
					@Override
					public void onClicke(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The page closes only after the success dialog is acknowledged.
						getActivity().onBackPressed();
					}
				});
			}
		};
	}

	/**
	 * 证件类型Adapter
	 */
	private class CredentTypeAdapter extends BaseAdapter {

		/**
		 * Reads the outer list on every call, so changes to mCardTypeQueryInfos reach the spinner
		 * only once notifyDataSetChanged is called.
		 */
		@Override
		public int getCount() {
			return mCardTypeQueryInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mCardTypeQueryInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on each call and shows the credential type name; convertView is
			// not used.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.bm6_spinner_operty_type_get_view, parent, false);
			TextView tv = (TextView) view.findViewById(R.id.m6b_spinner_drop_down_id);
			tv.setText(mCardTypeQueryInfos.get(position).getCredentTypeNm());
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.bm6_spinner_operty_type_drop_down, parent, false);
			TextView tv = (TextView) view.findViewById(R.id.m6b_spinner_drop_down_id);
			tv.setText(mCardTypeQueryInfos.get(position).getCredentTypeNm());
			return view;
		}
	}

	/**
	 * 设置Spinner选项
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {

		// Searches the adapter items in order, comparing value with each item's
		// getDisplayTextId(). The first match is selected with animation and the loop stops; if
		// nothing matches, the current selection is left unchanged.
		SpinnerAdapter adapter = spinner.getAdapter();
		int count = adapter.getCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ISpinnerText iSpinnerText = (ISpinnerText) adapter.getItem(i);
				String text = iSpinnerText.getDisplayTextId();
				if (value.equals(text)) {
					GnntLog.e(tag, "找到证件类型" + value);
					spinner.setSelection(i, true);
					break;
				}
			}
		}
	}

	/**
	 * 获取Spinner控件选择的ID
	 * 
	 * @param spinner
	 * @return
	 */
	private String getSpinnerItemSelectValueId(Spinner spinner) {
		SpinnerAdapter adapter = spinner.getAdapter();
		// Returns the display id of the selected item, the same key that
		// setSpinnerItemSelectedByValue matches on, so stored values and submitted values use one
		// format.
		int postion = spinner.getSelectedItemPosition();
		ISpinnerText iSpinnerText = (ISpinnerText) adapter.getItem(postion);
		String valueId = iSpinnerText.getDisplayTextId();
		return valueId;
	}

	/**
	 * 请求账户信息
	 */
	private void requestAccountData() {
		// First step of the load, sharing the progress dialog with the credential-type query that
		// follows.
		new SequencePostThread(this, mProgressDialog, false) {
			@Override
			protected ReqVO runOnPost() {
				RegestInfoQueryReqVO accountInfoQueryReqVO = new RegestInfoQueryReqVO();
				accountInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
				accountInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				return accountInfoQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {
				RegestInfoQueryRepVO accountInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
				// On success the result is cached and the chain moves on to the credential query,
				// keeping the dialog open. On failure the dialog is dismissed here, because no
				// second request will run to close it.
				if (accountInfoQueryRepVO.getResult().getRetcode() >= 0) {
					MemoryData.getInstance().setRegestInfoQueryRepVO(accountInfoQueryRepVO);
					initCreditData();

				} else {
					mProgressDialog.dismiss();
					DialogUtil.showDialog(getActivity(), accountInfoQueryRepVO.getResult().getRetMessage(), E_BtnType.SingleBtn);
					GnntLog.e(tag, "查询账户信息协议调用失败");
				}

			}
		};
	}

	/**
	 * 查询证件信息
	 */
	private void initCreditData() {
		new SequencePostThread(this, mProgressDialog, false) {
			@Override
			protected ReqVO runOnPost() {
				CardTypeQueryReqVO cardTypeQueryReqVO = new CardTypeQueryReqVO();
				cardTypeQueryReqVO.setU(MemoryData.getInstance().getUserId());
				cardTypeQueryReqVO.setSI(MemoryData.getInstance().getSessionId());
				return cardTypeQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {
				// Dismissed before the result is checked, so the loading indicator ends here on
				// both success and failure.
				mProgressDialog.dismiss();
				CardTypeQueryRepVO cardTypeQueryRepVO = (CardTypeQueryRepVO) repVO;

				if (cardTypeQueryRepVO.getResult().getRetcode() >= 0) {
					// Order matters here. The credential list is cached first, then the adapters
					// are created. initAccoutData must follow initAdapter because
					// setSpinnerItemSelectedByValue reads the spinner's adapter. Finally the
					// credential types are filtered by the cached user type and the cached
					// credential type is selected.
					MemoryData.getInstance().setCardTypeQueryInfo(cardTypeQueryRepVO.getResultList().getREC());
					initAdapter();
					initAccoutData();
					RegestInfoQueryRepVO regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
					setCredentData(regestInfoQueryRepVO.getResult().getUT(), credentTypeAdapter, true);
				} else {
					DialogUtil.showDialog(getActivity(), cardTypeQueryRepVO.getResult().getRetMessage(), E_BtnType.SingleBtn);
					GnntLog.e(tag, "查询证件信息协议调用失败");
				}
			}
		};
	}

}
