package gnnt.MEBS.FrameWork.zhyh.fragment;

import android.os.Bundle;

/**
 * The news (page 1) and comprehensive ranking (page 4) pages of the home grid.
 */
public class ManagerHomeFragment extends BaseFragment {

    public static ManagerHomeFragment newInstance(int page) {
        ManagerHomeFragment fragment = new ManagerHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }
}
