/*
 * Handler bound to the main looper. postRepVOToUI wraps a result in a message with what 0, and
 * handleMessage hands it to the current listener on the main thread.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 把工作线程得到的通讯结果转到UI线程，交给监听器；监听器为null时（界面已销毁）丢弃结果
 */
public class PostRepVOToUIHandler extends Handler
{
	/**
	 * Volatile because it is set on one thread and read in handleMessage; clearing it drops
	 * results that are still queued.
	 */
	private volatile OnReceiveRepVOListener listener;

	public PostRepVOToUIHandler()
	{
		super(Looper.getMainLooper());
	}

	public void setOnReceiveRepVOListener(OnReceiveRepVOListener listener)
	{
		this.listener = listener;
	}

	/** 可在任意线程调用 */
	public void postRepVOToUI(RepVO repVO)
	{
		sendMessage(obtainMessage(0, repVO));
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Read once into a local so the listener cannot become null between the check and the
		// call.
		OnReceiveRepVOListener l = listener;
		if (l != null)
		{
			l.onReceiveRepVO((RepVO) msg.obj);
		}
	}
}
