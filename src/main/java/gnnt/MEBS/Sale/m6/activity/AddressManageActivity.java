/*
 * Shows the user's receiving addresses in a pull-to-refresh list and handles set-default, edit and
 * delete for each row. The list reloads in onStart, so it also reloads after returning from
 * AddAddressActivity. In MODE_SELECT a tap returns the tapped address as the activity result
 * instead of only displaying it. All requests go through CommunicateTask on MemoryData's pool, and
 * onReceiveRepVO tells the query reply from the delete/default reply by type.
 */
package gnnt.MEBS.Sale.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.requestvo.AddressQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeleteOrDefaultAddressReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.AddressQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeleteOrDefaultAddressRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class AddressManageActivity extends BaseActivity implements OnReceiveRepVOListener {
	
	public static final String	EXTRA_ADDRESS	= "extraAddress";
	/**
	 * Callers set this to MODE_SELECT to get an address back via setResult; any other value, or
	 * none, gives MODE_NONE and plain management.
	 */
	public static final String	EXTRA_MODE		= "extraMode";
	
	public static final int		MODE_NONE		= 0;
	public static final int		MODE_SELECT		= 1;
	
	private int					mMode;
	private HTTPCommunicate		mHttpCommunicate;
	
	private PullToRefreshListView						mListView;
	private AddressAdapter									mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sm6_activity_address_manage);
		
		mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_NONE);
		
		setOnReceiveRepVOListener(this);
		mHttpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getBillURL());
		
		this.initView();
	}
	
	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddressManageActivity.this.finish();
			}
		});
		
		TextView tvAdd = (TextView) findViewById(R.id.tv_add);
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddressManageActivity.this.startActivity(
						new Intent(AddressManageActivity.this, AddAddressActivity.class)
				);
			}
		});
		
		LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Only pulling from the top triggers a refresh; the list has no load-more from the bottom.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new AddressAdapter(this, R.layout.sm6_item_receive_address);
		mListView.setAdapter(mAdapter);
		// The empty layout shows automatically when the adapter has no items, including after
		// setDataList(null).
		mListView.setEmptyView(emptyLayout);
		
		// The click listener is installed only in select mode, so taps do nothing in plain
		// management.
		if (mMode == MODE_SELECT) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent data = new Intent();
					// Subtracts one because the pull-to-refresh list places a header row before
					// the data, so click position 1 is adapter item 0.
					data.putExtra(EXTRA_ADDRESS, (Parcelable)mAdapter.getItem(i-1));
					AddressManageActivity.this.setResult(Activity.RESULT_OK, data);
					AddressManageActivity.this.finish();
				}
			});
		}
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				AddressManageActivity.this.requestAddressInfo(false);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rather than in onCreate refreshes the list each time the screen becomes
		// visible again, for example after an add or edit.
		requestAddressInfo(true);
	}
	
	private void requestAddressInfo(boolean showDialog) {
		AddressQueryReqVO request = new AddressQueryReqVO();
		request.setUserID(MemoryData.getInstance().getUserID());
		request.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
		
		CommunicateTask task = new CommunicateTask(this, request);
		task.setHttpCommunicate(mHttpCommunicate);
		// The initial load passes dialog type 0 and a pull refresh passes 2.
		task.setDialogType(showDialog ? 0 : 2);
		MemoryData.getInstance().addTask(task);
	}
	
	/**
	 * Shared by both row actions: operate "1" is sent from the delete confirmation and "2" from
	 * the set-default button, each with the row's address ID.
	 */
	private void requestDeleteOrDefaultAddress(String operate, String addressID) {
		DeleteOrDefaultAddressReqVO request = new DeleteOrDefaultAddressReqVO();
		request.setUserId(MemoryData.getInstance().getUserID());
		request.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
		request.setOperate(operate);
		request.setAddressID(addressID);
		CommunicateTask task = new CommunicateTask(this, request);
		task.setHttpCommunicate(mHttpCommunicate);
		task.setDialogType(1);
		MemoryData.getInstance().addTask(task);
	}
	
	@Override
	public void onReceiveRepVO(RepVO repVO) {
		if (repVO instanceof AddressQueryRepVO) {
			// The refresh indicator is stopped before checking the retcode, so it ends on failure
			// as well as success.
			mListView.onRefreshComplete();
			AddressQueryRepVO response = (AddressQueryRepVO) repVO;
			if (response.getResult().getRetcode() >= 0) {
				// A successful reply without a result list clears the adapter, which shows the
				// empty view.
				if (response.getResultList() != null) {
					mAdapter.setDataList(response.getResultList().getAddressList());
				} else {
					mAdapter.setDataList(null);
				}
			} else {
				DialogTool.createMessageDialog(this,
						getString(R.string.sm6_confirm_dialog_title),
						response.getResult().getRetMessage(),
						"确定", null, -1
				).show();
			}
		} else if (repVO instanceof DeleteOrDefaultAddressRepVO) {
			DeleteOrDefaultAddressRepVO response = (DeleteOrDefaultAddressRepVO) repVO;
			if (response.getResult().getRetcode() >= 0) {
				DialogTool.createMessageDialog(this,
						getString(R.string.sm6_confirm_dialog_title),
						"操作成功",
						getString(R.string.sm6_confirm), null, -1
				).show();
				// After a successful delete or set-default, the list is fetched again so default
				// markers and removed rows match the server.
				requestAddressInfo(false);
			} else {
				DialogTool.createMessageDialog(this,
						getString(R.string.sm6_confirm_dialog_title),
						response.getResult().getRetMessage(),
						getString(R.string.sm6_confirm), null, -1
				).show();
			}
		}
	}
	
	private class AddressAdapter extends CommonAdapter<AddressQueryRepVO.AddressInfo> {
		
		public AddressAdapter(Context context,int resourcesId) {
			super(context, resourcesId);
		}
		/**
		 * Rows are recycled, so both default views get their visibility and every button gets a
		 * fresh listener on each bind; otherwise a reused row would keep another address's state
		 * or act on its ID.
		 */
		@Override
		public void convert(ViewHolder holder, final AddressQueryRepVO.AddressInfo address, int position) {
			holder.setText(R.id.tv_name, address.getName());
			holder.setText(R.id.tv_id_card, address.getIDCard());
			holder.setText(R.id.tv_phone, address.getPhone());
			holder.setText(R.id.tv_postcode, address.getPostcode());
			holder.setText(R.id.tv_address, address.getAddress());
			TextView tvSetDefault = (TextView) holder.getView(R.id.tv_set_default);
			TextView tvDefault = (TextView) holder.getView(R.id.tv_default_address);
			// A default address shows the default label and hides the set-default button; any
			// other address shows the reverse.
			if (address.isDefault()) {
				tvDefault.setVisibility(View.VISIBLE);
				tvSetDefault.setVisibility(View.GONE);
			} else {
				tvDefault.setVisibility(View.GONE);
				tvSetDefault.setVisibility(View.VISIBLE);
			}
			tvSetDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestDeleteOrDefaultAddress("2", address.getAddressID());
				}
			});
			
			holder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(AddressManageActivity.this, AddAddressActivity.class);
					intent.putExtra(AddAddressActivity.EXTRA_EDIT_ADDRESS, address);
					AddressManageActivity.this.startActivity(intent);
				}
			});
			
			holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deleting asks for confirmation first; cancelling passes a null listener and
					// sends nothing.
					DialogTool.createConfirmDialog(AddressManageActivity.this,
							AddressManageActivity.this.getString(R.string.sm6_confirm_dialog_title),
							"是否确认删除该收货地址？",
							AddressManageActivity.this.getString(R.string.sm6_confirm),
							AddressManageActivity.this.getString(R.string.sm6_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int id) {
							requestDeleteOrDefaultAddress("1", address.getAddressID());
						}
					}, null, -1).show();
				}
			});
		}
	}
}
