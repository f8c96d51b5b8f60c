package gnnt.MEBS.FrameWork.zhyh.activity;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;

/**
 * The page of the splash advert the user clicked, shown once.
 */
public class ADDetailActivity extends AddUserActivity {

    @Override
    protected String getPageUrl() {
        String url = MemoryData.getInstance().getIsClickAd();
        MemoryData.getInstance().setIsClickAd(null);
        return url;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.ad_detail_title);
    }
}
