/*
 * Builds AlertDialogs from strings and listeners; createMessageDialog delegates to
 * createConfirmDialog with a null negative label, which drops the second button.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 创建提示对话框（不显示，由调用方 show()）。按钮监听为null时点击只关闭对话框；icon小于等于0时不显示图标。
 */
public class DialogTool
{
	/**
	 * 确认对话框，negativeText为空时只有一个按钮
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, int icon)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, positiveListener);
		// TextUtils.isEmpty is true for both null and "", so either one drops the negative button
		// together with negativeListener.
		if (!TextUtils.isEmpty(negativeText))
		{
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (icon > 0)
		{
			builder.setIcon(icon);
		}
		return builder.create();
	}

	/**
	 * 单按钮的消息对话框
	 */
	public static Dialog createMessageDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, int icon)
	{
		// The two nulls are the negative label and its listener.
		return createConfirmDialog(context, title, message, buttonText, null, listener, null, icon);
	}
}
