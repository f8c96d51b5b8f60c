/*
 * Holds one dialog in a static field shared by all callers; both accessors lock on the class, and
 * null means no dialog is held.
 */
package gnnt.MEBS.TransactionManagement.zhyh.dialog;

import android.app.Dialog;

/**
 * 全局只显示一个会话失效对话框：多个模块同时收到失效应答时不重复弹出
 */
public class DialogControl {
	private static Dialog globalDialog;

	public static synchronized Dialog getGlobalDialog() {
		return globalDialog;
	}

	public static synchronized void setGlobalDialog(Dialog dialog) {
		globalDialog = dialog;
	}
}
