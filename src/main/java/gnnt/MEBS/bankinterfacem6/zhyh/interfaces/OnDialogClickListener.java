/*
 * Wraps a dialog button handler so that an exception thrown by onClicke is printed and logged
 * instead of escaping onClick. Subclasses implement onClicke, and onClick is final so the guard
 * cannot be bypassed.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.content.DialogInterface;

import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 *@description:异常处理点击事件
 */

public abstract class OnDialogClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			onClicke(dialog, which);
		} catch (Exception e)
		{
			e.printStackTrace();
			GnntLog.e(OnViewClickListener.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
		}
	}

	public abstract void onClicke(DialogInterface dialog, int which);

}
