/*
 * Provides the form for creating or editing one receiving address. An address passed in
 * EXTRA_EDIT_ADDRESS fills the fields and keeps its ID, which turns a save into an edit; without
 * it a new address is created. Save checks that every field is filled, builds an EditAddressReqVO
 * with the ID card and phone encoded, and queues it on MemoryData's task pool. The reply comes
 * back through onReceiveRepVO, registered in onCreate, where success shows a dialog that closes
 * the screen on confirm.
 */
package gnnt.MEBS.Sale.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.EncryptUtil;
import gnnt.MEBS.Sale.m6.vo.requestvo.EditAddressReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.AddressQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EditAddressRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class AddAddressActivity extends BaseActivity implements OnReceiveRepVOListener {
	
	public static final String	EXTRA_EDIT_ADDRESS	= "extraEditAddress";
	
	private HTTPCommunicate		mHttpCommunicate;
	
	private EditText			mEdtName, mEdtIDCard, mEdtPhone, mEdtAddress, mEdtPostcode;
	/**
	 * Null for a new address; it decides between operate "1" and "2" in requestSaveAddress.
	 */
	private String				mAddressID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sm6_activity_add_address);
		// Registers this activity to receive the task's reply; without it onReceiveRepVO would
		// never run.
		setOnReceiveRepVOListener(this);
		
		// Address requests go to the bill URL, so init must have stored an IssueURLVO before this
		// screen opens.
		mHttpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getBillURL());
		
		AddressQueryRepVO.AddressInfo address = getIntent().getParcelableExtra(EXTRA_EDIT_ADDRESS);
		this.initView(address);
	}
	
	private void initView(AddressQueryRepVO.AddressInfo address) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		mEdtName = (EditText) findViewById(R.id.edt_name);
		mEdtIDCard = (EditText) findViewById(R.id.edt_id_card);
		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		mEdtAddress = (EditText) findViewById(R.id.edt_address);
		mEdtPostcode = (EditText) findViewById(R.id.edt_postcode);
		
		// A missing extra leaves the fields empty and the default title, which is the add-new
		// case.
		if (address != null) {
			tvTitle.setText("编辑地址");
			mAddressID = address.getAddressID();
			mEdtName.setText(address.getName());
			mEdtIDCard.setText(address.getIDCard());
			mEdtPhone.setText(address.getPhone());
			mEdtAddress.setText(address.getAddress());
			mEdtPostcode.setText(address.getPostcode());
		}
		
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddAddressActivity.this.finish();
			}
		});
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validForm()) {
					requestSaveAddress();
				}
			}
		});
	}
	
	/**
	 * Checks the fields in form order and toasts only the first empty one; for example, with name
	 * filled but ID card empty, only the ID-card prompt shows. Returns true only if all five are
	 * non-empty.
	 */
	private boolean validForm() {
		boolean valid = false;
		if (TextUtils.isEmpty(mEdtName.getText().toString())) {
			Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEdtIDCard.getText().toString())) {
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEdtPhone.getText().toString())) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEdtAddress.getText().toString())) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mEdtPostcode.getText().toString())) {
			Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void requestSaveAddress() {
		EditAddressReqVO request = new EditAddressReqVO();
		// An existing ID sends operate "2" along with that ID; a new address sends operate "1"
		// with no ID.
		if (!TextUtils.isEmpty(mAddressID)) {
			request.setAddressID(mAddressID);
			request.setOperate("2");
		} else {
			request.setOperate("1");
		}
		request.setUserId(MemoryData.getInstance().getUserID());
		request.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
		request.setName(mEdtName.getText().toString());
		// ID card and phone go through EncryptUtil.encode before sending, while the other fields
		// are sent as typed.
		request.setIDCard(EncryptUtil.encode(mEdtIDCard.getText().toString()));
		request.setPhone(EncryptUtil.encode(mEdtPhone.getText().toString()));
		request.setAddress(mEdtAddress.getText().toString());
		request.setPostcode(mEdtPostcode.getText().toString());
		
		CommunicateTask task = new CommunicateTask(this, request);
		task.setHttpCommunicate(mHttpCommunicate);
		task.setDialogType(1);
		// The request runs asynchronously on MemoryData's pool; the result arrives later in
		// onReceiveRepVO.
		MemoryData.getInstance().addTask(task);
	}
	
	@Override
	public void onReceiveRepVO(RepVO repVO) {
		// Other response types are ignored; only the save reply is handled here.
		if (repVO instanceof EditAddressRepVO) {
			EditAddressRepVO response = (EditAddressRepVO) repVO;
			// A non-negative retcode counts as success, and the activity finishes only when the
			// user confirms the dialog; on failure the server message is shown and the form stays
			// open for correction.
			if (response.getResult().getRetcode() >= 0) {
				DialogTool.createMessageDialog(this,
						getString(R.string.sm6_confirm_dialog_title),
						"保存成功",
						getString(R.string.sm6_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int id) {
								finish();
							}
						}, -1
				).show();
			} else {
				DialogTool.createMessageDialog(this,
						getString(R.string.sm6_confirm_dialog_title),
						response.getResult().getRetMessage(),
						getString(R.string.sm6_confirm), null, -1
				).show();
			}
		}
	}
}
