/*
 * Loads the notification detail page stored on the application, under the notice title.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.application.CrashApplication;

/**
 * The detail of a pushed notification (CrashApplication.detailUrl), shown once.
 */
public class NotificationActivity extends AddUserActivity {

    @Override
    protected String getPageUrl() {
        CrashApplication application = (CrashApplication) getApplication();
        String url = application.detailUrl;
        // Cleared on read, so recreating this screen, or a later start without a new push, loads
        // no page.
        application.detailUrl = null;
        return url;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.home_notice);
    }
}
