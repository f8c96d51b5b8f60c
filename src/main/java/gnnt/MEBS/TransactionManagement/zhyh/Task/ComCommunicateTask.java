/*
 * Sends one request to a fixed URL on a pool thread and hands the response to the UI callback
 * given at construction. run builds a fresh HTTPCommunicate for that URL each time and delivers
 * the response only while the callback's activity is not finishing. If the activity is finishing
 * and message display was requested, the response's return message is shown in a dialog on the UI
 * thread instead.
 */
package gnnt.MEBS.TransactionManagement.zhyh.Task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Method;

public class ComCommunicateTask extends Task {
	private String tag = this.getClass().getName();
	private ReqVO reqVO;
	private boolean needExecuteImmediate = false;
	private boolean isDisplayMessage = false;
	private String mUrl;

	public ComCommunicateTask(IPostRepVOToUI postRepVOToUI,
			ReqVO reqVO, boolean needExecuteImmediate,
			boolean isDisplayMessage, String url) {
		super(postRepVOToUI);
		// Rejected here so that info and run can use reqVO without null checks.
		if (reqVO == null) {
			throw new IllegalArgumentException("reqVO is null");
		}
		this.isDisplayMessage = isDisplayMessage;
		this.reqVO = reqVO;
		this.needExecuteImmediate = needExecuteImmediate;
		mUrl = url;
	}

	/**
	 * The shorter constructors default needExecuteImmediate and isDisplayMessage to false.
	 */
	public ComCommunicateTask(IPostRepVOToUI postRepVOToUI,
			ReqVO reqVO, String url) {
		this(postRepVOToUI, reqVO, false, url);
	}

	public ComCommunicateTask(IPostRepVOToUI postRepVOToUI,
			ReqVO reqVO, boolean needExecuteImmediate, String url) {
		this(postRepVOToUI, reqVO, needExecuteImmediate, false, url);
	}

	@Override
	public boolean needExecuteImmediate() {
		return needExecuteImmediate;
	}

	@Override
	public String info() {
		return "通讯请求包内容［" + reqVO.toXmlString()  + "]";
	}

	@Override
	public void run() {
		try {
			HTTPCommunicate httpCommunicate = new HTTPCommunicate(mUrl);
			RepVO repVO = httpCommunicate.getResponseVO(reqVO);
			GnntLog.d(tag, repVO.toString());
			Activity activity = getPostRepVOToUI().getActivity();
			// A null activity drops the response silently.
			if(activity != null){
				if (!activity.isFinishing()) {
					// The task's dialog, if one is set, is dismissed before the result is posted,
					// and again on failure below, so it does not stay open.
					if (dialog != null){
						dialog.dismiss();
					}
					postRepVOToUI.postRepVOToUI(repVO);
				} else if (isDisplayMessage) {
					activity.runOnUiThread(new UIDisplayMessageRunnable(
							activity, repVO));
				}
			}
		}catch (Exception e) {
			// Any failure lands here, including a null response reaching repVO.toString(), and the
			// callback is not told.
			e.printStackTrace();
			GnntLog.e(this.getClass().getName(), OutPutStackTrace.outPutStackTraceString(e));
			if (dialog != null){
				dialog.dismiss();
			}
		}
	}

	private class UIDisplayMessageRunnable implements Runnable {
		private Activity activity;
		private RepVO repVO;

		public UIDisplayMessageRunnable(Activity activity, RepVO repVO) {
			this.activity = activity;
			this.repVO = repVO;
		}

		@Override
		public void run() {
			// getDeclaredMethod finds only methods declared on the object's own class, not
			// inherited ones. A missing method, a null result or a non-String message ends in the
			// catch, which only logs a warning.
			try {
				// 通过反射读取响应结果中的提示信息
				Method getResult = repVO.getClass().getDeclaredMethod(
						"getResult");
				Object object = getResult.invoke(repVO);
				Class<?> clazz = object.getClass();
				Method getRetMessage = clazz.getDeclaredMethod("getRetMessage");
				String msg = (String) getRetMessage.invoke(object);
				Dialog dialog = DialogTool.createMessageDialog(activity,
						activity.getString(R.string.t_confirmDialogTitle), msg,
						activity.getString(R.string.t_confirmDialogPositiveBtnName),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}, -1);
				dialog.show();
			} catch (Exception e) {
				GnntLog.w(tag,
						"UIDisplayMessageRunnable error ，error info ："
								+ e.getMessage());
			}
		}
	}
}
