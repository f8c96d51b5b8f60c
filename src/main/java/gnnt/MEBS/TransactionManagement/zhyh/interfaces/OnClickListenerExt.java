/*
 * Forwards each onClicke call from the parent listener straight to the abstract onClickT that
 * subclasses implement.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces;

import android.view.View;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;

/**
 * 屏蔽过快的重复点击并捕获点击处理中的异常
 */
public abstract class OnClickListenerExt extends OnViewClickListener {
	@Override
	public void onClicke(View v) {
		onClickT(v);
	}

	public abstract void onClickT(View v);
}
