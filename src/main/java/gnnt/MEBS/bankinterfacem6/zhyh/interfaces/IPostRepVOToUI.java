/*
 * One accessor; its signature matches Fragment's own getActivity, so a Fragment satisfies it.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.support.v4.app.FragmentActivity;

/**
 * 请求线程回到界面线程时使用的页面
 */
public interface IPostRepVOToUI {
    FragmentActivity getActivity();
}
