/*
 * Base activity that receives RepVO responses from tasks and forwards them to a listener through a
 * PostRepVOToUIHandler.
 */
package gnnt.MEBS.Sale.m6.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

public class BaseActivity extends FragmentActivity implements IPostRepVOToUI
{
	protected String mTag = getClass().getName();
	/**
	 * Created in onCreate, so setOnReceiveRepVOListener and postRepVOToUI require onCreate to have
	 * run.
	 */
	private PostRepVOToUIHandler mPostRepVOToUIHandler;

	protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener)
	{
		mPostRepVOToUIHandler.setOnReceiveRepVOListener(listener);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPostRepVOToUIHandler = new PostRepVOToUIHandler();
	}

	public void postRepVOToUI(RepVO repVO)
	{
		mPostRepVOToUIHandler.postRepVOToUI(repVO);
	}

	public Activity getActivity()
	{
		// Tasks use this activity to check isFinishing and to run code on the UI thread.
		return this;
	}

	protected void onDestroy()
	{
		// Detaches the listener, so responses that arrive after destruction are not handed to it.
		if (mPostRepVOToUIHandler != null) mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
		super.onDestroy();
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
