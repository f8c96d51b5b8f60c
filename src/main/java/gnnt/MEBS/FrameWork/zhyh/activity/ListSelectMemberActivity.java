package gnnt.MEBS.FrameWork.zhyh.activity;

import gnnt.MEBS.FrameWork.R;

/**
 * Picks the broker member to open an account with. Its module is not in this build, so the page has only its title.
 */
public class ListSelectMemberActivity extends AddUserActivity {

    @Override
    protected String getPageUrl() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.home_open_account);
    }
}
