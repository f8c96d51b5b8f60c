/*
 * Base for work run by the thread pool. A subclass supplies the run body, needExecuteImmediate to
 * choose the pool path, and info for logging. On the UI thread, showProgressDialog opens at most
 * one non-cancelable progress dialog on the screen's Activity when the dialog type is 0, and keeps
 * it in dialog for the subclass to close.
 */
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * 线程池执行的任务，结果通过 postRepVOToUI 交给界面
 */
public abstract class Task implements Runnable
{
	/** 显示进度框并阻止用户操作 */
	private static final int DIALOG_TYPE_PROGRESS = 0;

	protected IPostRepVOToUI postRepVOToUI;
	/** 进度框，任务结束时由子类关闭 */
	protected Dialog dialog;
	/** 0：进度框；1：无提示；2：下拉刷新（由下拉头显示进度） */
	private int dialogType = DIALOG_TYPE_PROGRESS;

	public Task(IPostRepVOToUI postRepVOToUI)
	{
		this.postRepVOToUI = postRepVOToUI;
	}

	public IPostRepVOToUI getPostRepVOToUI()
	{
		return postRepVOToUI;
	}

	/** 是否不排队马上执行 */
	public abstract boolean needExecuteImmediate();

	/** 任务描述（日志用） */
	public abstract String info();

	public void setDialogType(int dialogType)
	{
		this.dialogType = dialogType;
	}

	/** 在UI线程调用：类型为0时显示不可取消的进度框，重复调用只显示一个 */
	public void showProgressDialog()
	{
		// A non-null dialog means one is already shown, so repeated calls add none; any type other
		// than 0 never shows one here.
		if (dialogType != DIALOG_TYPE_PROGRESS || dialog != null)
		{
			return;
		}
		Activity activity = postRepVOToUI.getActivity();
		// No dialog is shown for a missing or finishing Activity, and dialog then stays null.
		if (activity != null && !activity.isFinishing())
		{
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("通讯中，请稍后...");
			// Not cancelable, so the back key cannot dismiss it while the task runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			dialog = progressDialog;
		}
	}
}
