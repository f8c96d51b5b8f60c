/*
 * Base page that routes communication replies through a PostRepVOToUIHandler to whatever listener
 * a subclass sets. It keeps its child FragmentManager for nested pages, declines back presses by
 * default and forwards activity results to its visible child pages.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;

/**
 * 交易模块页面的基类：在UI线程接收通讯结果，把页面结果转给可见的子页面
 */
public class BaseFragment extends Fragment implements IPostRepVOToUI, I_Fragment {
	protected FragmentManager childFragmentManager;
	private final PostRepVOToUIHandler handler = new PostRepVOToUIHandler();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Taken on attach, so subclasses can use it for their child pages once the fragment is
		// attached.
		childFragmentManager = getChildFragmentManager();
	}

	protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
		handler.setOnReceiveRepVOListener(listener);
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		handler.postRepVOToUI(repVO);
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to the caller.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment f : getChildFragmentManager().getFragments()) {
			// getFragments can hold null entries, and hidden children do not get the result.
			if (f != null && f.isVisible()) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The listener is dropped first, so the handler no longer refers to this page once it is
		// destroyed.
		handler.setOnReceiveRepVOListener(null);
		super.onDestroy();
	}
}
