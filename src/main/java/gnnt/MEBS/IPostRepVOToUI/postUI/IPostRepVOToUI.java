/*
 * Screen contract: receives results, and supplies the Activity that Task uses for its progress
 * dialog.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 接收通讯结果的界面
 */
public interface IPostRepVOToUI
{
	/** 在工作线程调用，实现类需转到UI线程处理 */
	void postRepVOToUI(RepVO repVO);

	Activity getActivity();
}
