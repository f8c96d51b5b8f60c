/*
 * Main page for the southern mode, showing the user ID and market name above one embedded
 * SellCommodityFragment (the "all" tab) in fl_content. The back button saves and empties
 * MemoryData, then lets the grandparent handle back if it implements I_Fragment, otherwise pops
 * the parent's back stack when it has entries. initData is forwarded to the embedded fragment.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;

/**
 * 南方模式的主页面：只有挂牌商品（摘牌）页
 */
public class PendingOrderMainFragment extends BaseFragment {
	/**
	 * Used both as the child's argument tag and as its fragment tag, so initData can find the
	 * child again.
	 */
	private static final String CONTENT_TAG = "SellCommodityFragment_All";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_pending_order_main, container, false);
		((TextView) view.findViewById(R.id.tv_user_id)).setText(MemoryData.getInstance().getUserID());
		((TextView) view.findViewById(R.id.tv_market)).setText(MemoryData.getInstance().getMarketName());
		view.findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MemoryData is stored and emptied before leaving, whichever back path is taken.
				MemoryData.getInstance().storageAndEmptying();
				Fragment target = getParentFragment().getParentFragment();
				if (target instanceof I_Fragment) {
					((I_Fragment) target).onBackPressed();
				} else if (getParentFragment().getFragmentManager().getBackStackEntryCount() > 0) {
					getParentFragment().getFragmentManager().popBackStack();
				}
			}
		});
		// The child is added only on first creation. After a restore the child fragment manager
		// brings it back, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			BaseFragment content = SellCommodityFragment.newInstance(CONTENT_TAG);
			mChildFragmentManager.beginTransaction().add(R.id.fl_content, content, CONTENT_TAG).commit();
			// Marks the embedded page as MemoryData's current fragment.
			MemoryData.getInstance().setCurFragment(content);
		}
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// Looks the child up by tag. A missing child is skipped by the instanceof check.
		Fragment content = mChildFragmentManager.findFragmentByTag(CONTENT_TAG);
		if (content instanceof BaseFragment) {
			((BaseFragment) content).initData();
		}
	}
}
