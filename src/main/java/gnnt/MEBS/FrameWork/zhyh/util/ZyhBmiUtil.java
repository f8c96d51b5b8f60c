package gnnt.MEBS.FrameWork.zhyh.util;

import android.app.Activity;

/**
 * The last step of the start-up before the main screen; this build has no member data to fetch
 * here, so it goes straight on with the given thread.
 */
public class ZyhBmiUtil {

    public void getZyhBmi(String key, Activity activity, Thread then) {
        then.start();
    }
}
