package gnnt.MEBS.FrameWork.zhyh.activity;

import gnnt.MEBS.FrameWork.R;

/**
 * The maintenance notice the cloud sends the app to (extra "URL").
 */
public class SystemUpdateActivity extends AddUserActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("URL");
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.system_update_title);
    }
}
