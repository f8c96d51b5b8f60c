package gnnt.MEBS.newsprodamation.zhyh;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_News_NoticeInterface;

/**
 * The news and notice module; this build has none of its pages.
 */
public class NewsNoticeManager implements I_News_NoticeInterface {
    private static NewsNoticeManager instance;

    public static synchronized NewsNoticeManager getInstance() {
        if (instance == null) {
            instance = new NewsNoticeManager();
        }
        return instance;
    }
}
