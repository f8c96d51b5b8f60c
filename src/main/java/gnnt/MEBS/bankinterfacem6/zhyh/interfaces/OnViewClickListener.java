/*
 * Base for click listeners: the final onClick calls onClicke only when ClickSpace.isCanableClick
 * allows it. It catches any exception the handler throws, printing it and logging the full cause
 * chain.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.view.View;

import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 *@description:异常处理点击事件
 */

public abstract class OnViewClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v)
	{
		try
		{
			// A blocked click is dropped.
			boolean bool=ClickSpace.isCanableClick();
			if (bool){
				onClicke(v);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			GnntLog.e(OnViewClickListener.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
		}
	}

	public abstract void onClicke(View v);
}
