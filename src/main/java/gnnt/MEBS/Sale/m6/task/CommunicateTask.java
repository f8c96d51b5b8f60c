/*
 * Runs one request on a background task and routes the response either to the UI or to a re-login
 * flow. run() sends mReqVO through an HTTPCommunicate and then uses reflection to read the
 * response's result object, its retcode and its message. A login-expired code stops task intake,
 * stops the system-time thread and shows a re-login or message dialog on the UI thread. Any other
 * code, or a reflection failure, hands the RepVO to postRepVOToUI when the activity is still
 * alive.
 */
package gnnt.MEBS.Sale.m6.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.m6.Config;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.fragment.MainFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.PendingOrderMainFragment;
import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通讯任务类
 * 
 */
public class CommunicateTask extends Task
{
	/** 请求VO对象 */
	private ReqVO mReqVO;
	/** 写入结果VO的TAG标记 */
	private String mTag;
	/**
	 * Fragment whose FragmentManager the fallback dialog pops. It is assigned on the UI thread
	 * inside run() and read later by the dialog's click listener.
	 */
	private Fragment mFragment = null;
	/** 是否需要马上执行(不用排队) */
	private boolean mNeedExecuteImmediate = false;
	/** 通讯对象 */
	private HTTPCommunicate mHttpCommunicate = null;

	/**
	 * Defaults to a queued task rather than an immediate one.
	 */
	public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO)
	{
		this(postRepVOToUI, reqVO, false);
	}

	public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate)
	{
		super(postRepVOToUI);
		if (reqVO == null)
		{
			// Fails fast so that info() and run() can dereference mReqVO without checks.
			throw new IllegalArgumentException("reqVO is null");
		}
		mReqVO = reqVO;
		mNeedExecuteImmediate = needExecuteImmediate;

	}

	/**
	 * 设置通讯对象
	 * 
	 * @param httpCommunicate
	 */
	public void setHttpCommunicate(HTTPCommunicate httpCommunicate)
	{
		// Must be called before run(); otherwise run() uses the shared communicator from
		// MemoryData.
		mHttpCommunicate = httpCommunicate;
	}

	public boolean needExecuteImmediate()
	{
		return mNeedExecuteImmediate;
	}

	public String info()
	{
		// Embeds the request's XML form, for log output.
		return "通讯请求包内容［" + mReqVO.toXmlString() + "]";
	}

	public void run()
	{

		HTTPCommunicate httpComm = mHttpCommunicate == null ? MemoryData.getInstance().getHttpCommunicate() : mHttpCommunicate;
		RepVO repVO = httpComm.getResponseVO(mReqVO);
		GnntLog.d(getClass().getName(), repVO.toString());

		try
		{
			// The result VO type is not known here, so getResult, getRetMessage and getRetcode are
			// looked up by name. A missing method or a null result throws, which the outer catch
			// logs before the response is still posted normally.
			Method getResultMd = repVO.getClass().getDeclaredMethod("getResult");
			Object result = getResultMd.invoke(repVO);// 某个具体VO对象
			Class<?> resultCls = result.getClass();

			// The result's TAG field is overwritten only when setTag gave a non-empty value. If
			// the result class has no such field, the stack trace is printed and processing
			// continues.
			if (!TextUtils.isEmpty(mTag))
			{
				try
				{
					Field field = resultCls.getDeclaredField("TAG");
					field.setAccessible(true);
					field.set(result, mTag);
				}
				catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				}
			}

			Method getRetMessageMd = resultCls.getDeclaredMethod("getRetMessage");
			Method getRetcodeMd = resultCls.getDeclaredMethod("getRetcode");

			final String msg = (String) getRetMessageMd.invoke(result);
			// The retcode getter must return a Long, because it is unboxed here.
			final long retcode = (Long) getRetcodeMd.invoke(result);

			// The three listed codes and any code in Config.LOGIN_TIMEOUTS are all handled the
			// same way.
			if (retcode == -102130040004L || retcode == -102130040005L
					|| retcode == -102130040002L || Config.LOGIN_TIMEOUTS.contains(retcode))
			{
				// 登录已失效,停止接收任务
				MemoryData.getInstance().setAcceptTaskFlag(false);

				final Activity activity = postRepVOToUI.getActivity();
				if (activity != null)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}

					// Fragment and dialog work must run on the main thread, while run() itself
					// does blocking I/O.
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
							I_TradeManagementInterface tradeManagementInterface = null;
							if (frameworkInterface != null)
							{
								tradeManagementInterface = frameworkInterface.getTradeManagementInterfaceDao();
							}

							final Fragment curFragment = MemoryData.getInstance().getCurFragment();
							if (curFragment == null)
							{
								if (tradeManagementInterface != null)
								{
									tradeManagementInterface.displayReLoginDialog((int) retcode, msg);
								}
								return;
							}

							// Climbs the hierarchy. Under a ManagerFragment, that fragment's
							// parent is the trade manager. Under MainFragment or
							// PendingOrderMainFragment, the grandparent becomes mFragment and the
							// great-grandparent is the trade manager.
							mFragment = curFragment.getParentFragment();
							if (mFragment != null)
							{
								Fragment tradeManagerFragment = null;
								if (mFragment instanceof ManagerFragment)
								{
									tradeManagerFragment = mFragment.getParentFragment();
								}
								else if (mFragment instanceof MainFragment || mFragment instanceof PendingOrderMainFragment)
								{
									tradeManagerFragment = mFragment.getParentFragment().getParentFragment();
									mFragment = mFragment.getParentFragment();
								}

								SysTimeQueryThread sysTimeQueryThread = ((ManagerFragment) mFragment).getSysTimeQueryThread();
								if (sysTimeQueryThread != null)
								{
									// Halts periodic system-time queries, since the session is no
									// longer valid.
									sysTimeQueryThread.pleaseStop();
								}

								// Inside an I_Fragment host, the framework shows the re-login
								// dialog. Otherwise a local dialog pops one back-stack entry when
								// confirmed.
								if (tradeManagerFragment != null && tradeManagerFragment instanceof I_Fragment)
								{
									// 通知总接口展示登录提示框
									if (tradeManagementInterface != null)
									{
										tradeManagementInterface.displayReLoginDialog((int) retcode, msg);
									}
								}
								else
								{
									Dialog dialog = DialogTool.createMessageDialog(activity, activity.getString(R.string.sm6_confirm_dialog_title),
											msg, activity.getString(R.string.sm6_ok), new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int which)
												{
													if (mFragment.getFragmentManager().getBackStackEntryCount() > 0)
													{
														mFragment.getFragmentManager().popBackStack();
													}
												}
											}, -1);
									dialog.show();
								}
							}
						}
					});
				}
				// The response is deliberately not posted to the UI after a login-expired code.
				return;
			}
		}
		catch (Exception ex)
		{
			GnntLog.e(getClass().getName(), ex.getMessage());
		}

		Activity activity = postRepVOToUI.getActivity();
		// Drops the response if the screen is gone or closing.
		if (activity == null || activity.isFinishing())
		{
			return;
		}

		if (dialog != null)
		{
			dialog.dismiss();
		}
		postRepVOToUI.postRepVOToUI(repVO);
	}

	public void setTag(String tag)
	{
		// Only takes effect if called before run().
		mTag = tag;
	}
}
