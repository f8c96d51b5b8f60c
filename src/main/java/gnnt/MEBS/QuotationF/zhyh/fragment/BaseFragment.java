/*
 * Base for quotation pages: it keeps the attaching activity as mContext and, by default, returns
 * false from onBackPressed.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;

/**
 * 行情页面的基类
 */
public abstract class BaseFragment extends Fragment implements I_Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
