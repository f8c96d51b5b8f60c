/*
 * Guards spinner selection the same way view clicks are guarded. onItemSelected forwards to
 * onItemSelect only when ClickSpace.isCanableClick returns true, and any exception from the
 * handler is printed and logged rather than thrown.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.view.View;
import android.widget.AdapterView;

import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 *@description:异常处理点击事件
 */

public abstract class OnSpinnerItemSelectListener implements AdapterView.OnItemSelectedListener
{
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// A selection that arrives while clicks are blocked is dropped, not delayed.
			boolean bool=ClickSpace.isCanableClick();
			if (bool){
				onItemSelect(parent,view,position,id);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			GnntLog.e(OnSpinnerItemSelectListener.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
		}
	}

	public abstract void onItemSelect(AdapterView<?> parent, View view, int position, long id);
}
