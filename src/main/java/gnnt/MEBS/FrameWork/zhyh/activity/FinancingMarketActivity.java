package gnnt.MEBS.FrameWork.zhyh.activity;

import gnnt.MEBS.FrameWork.R;

/**
 * The financing market page. Its module is not in this build, so the page has only its title.
 */
public class FinancingMarketActivity extends AddUserActivity {

    @Override
    protected String getPageUrl() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.home_licai);
    }
}
