package gnnt.MEBS.FrameWork.zhyh.fragment;

import android.support.v4.app.Fragment;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;

/**
 * Base of the framework's pages: receives communication results on the UI thread and leaves the
 * back key to the host unless a page overrides onBackPressed.
 */
public class BaseFragment extends Fragment implements IPostRepVOToUI, I_Fragment {
    private PostRepVOToUIHandler mPostRepVOToUIHandler = new PostRepVOToUIHandler();

    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(listener);
    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        mPostRepVOToUIHandler.postRepVOToUI(repVO);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
        super.onDestroy();
    }
}
