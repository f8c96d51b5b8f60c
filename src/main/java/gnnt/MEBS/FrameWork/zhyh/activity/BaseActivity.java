/*
 * Base activity that registers itself with ActivitysManager from creation to destruction. It
 * routes communication replies through its own PostRepVOToUIHandler to the listener a subclass
 * installs.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

/**
 * Base of the framework's activities: receives communication results on the UI thread and is
 * registered with ActivitysManager while it lives, so that an exit can finish it.
 */
public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
    protected String tag = getClass().getName();
    /**
     * One handler per activity; replies reach a subclass only after it calls
     * setOnReceiveRepVOListener.
     */
    private PostRepVOToUIHandler mPostRepVOToUIHandler = new PostRepVOToUIHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getInstance().addActivity(this);
    }

    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(listener);
    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        mPostRepVOToUIHandler.postRepVOToUI(repVO);
    }

    @Override
    public Activity getActivity() {
        // Returns itself as the activity that the IPostRepVOToUI contract asks for.
        return this;
    }

    @Override
    protected void onDestroy() {
        // The listener is dropped first so the handler keeps no reference into this activity; the
        // activity then leaves the manager before the framework tears it down.
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
        ActivitysManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
