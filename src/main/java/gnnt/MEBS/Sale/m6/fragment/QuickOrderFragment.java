/*
 * Quick order panel for one commodity, whose ID comes from the IssueTradeVO passed to newInstance.
 * Both the buy and sell buttons call order() with side 1 or 2. order() validates input with
 * OrderFragment.checkQuantity, builds the request with OrderFragment.newOrderReqVO and sends it
 * through an HTTPCommunicate aimed at the URL argument. Order replies are handled by
 * OrderFragment.onOrderRep.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 快捷下单面板：行情页等处对一个商品直接买入或卖出
 */
public class QuickOrderFragment extends BaseFragment {
	private String mCommodityID;
	private String mUrl;
	private EditText mEdtPrice;
	private EditText mEdtQuantity;

	/**
	 * A null tradeVO leaves the commodity ID null. A non-null frameworkInterface is stored in
	 * MemoryData when the fragment is built, before it is shown.
	 */
	public static QuickOrderFragment newInstance(IssueTradeVO tradeVO, String url, I_FrameworkInterface frameworkInterface) {
		QuickOrderFragment fragment = new QuickOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("commodityID", tradeVO == null ? null : tradeVO.getCommodityId());
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		if (frameworkInterface != null) {
			MemoryData.getInstance().setFrameworkInterface(frameworkInterface);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both values come only from the arguments set in newInstance.
		mCommodityID = getArguments().getString("commodityID");
		mUrl = getArguments().getString("url");
		View view = inflater.inflate(R.layout.sm6_fragment_quick_order, container, false);
		((TextView) view.findViewById(R.id.tv_commodity_id)).setText(mCommodityID);
		mEdtPrice = (EditText) view.findViewById(R.id.edt_price);
		mEdtQuantity = (EditText) view.findViewById(R.id.edt_quantity);
		view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order((short) 1);
			}
		});
		view.findViewById(R.id.btn_sell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order((short) 2);
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	/**
	 * The price is checked before the quantity, and each failure shows its own message. No task is
	 * queued until both pass.
	 */
	private void order(short buySell) {
		String price = mEdtPrice.getText().toString().trim();
		String quantity = mEdtQuantity.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			showMessage(getString(R.string.sm6_price_empty));
		} else if (OrderFragment.checkQuantity(this, quantity)) {
			OrderReqVO reqVO = OrderFragment.newOrderReqVO(mCommodityID, buySell, StrConvertTool.strToDouble(price), quantity);
			// A new HTTPCommunicate is built for each order, aimed at mUrl with null tags
			// excluded. The task is given this object to send through.
			HTTPCommunicate httpCommunicate = new HTTPCommunicate(mUrl);
			httpCommunicate.setIncludeNullTag(false);
			CommunicateTask task = new CommunicateTask(this, reqVO);
			task.setHttpCommunicate(httpCommunicate);
			MemoryData.getInstance().addTask(task);
		}
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVO) {
			// Only order replies are handled. On success the quantity field is cleared and the
			// price is kept.
			if (repVO instanceof OrderRepVO) {
				OrderFragment.onOrderRep(QuickOrderFragment.this, (OrderRepVO) repVO, mEdtQuantity);
			}
		}
	};
}
