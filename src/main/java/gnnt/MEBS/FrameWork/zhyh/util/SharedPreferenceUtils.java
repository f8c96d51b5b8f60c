/*
 * Reads and writes the framework's settings in one private preferences file named
 * framework_settings. The settings are the version of the kept market record, the index of the
 * welcome advert, and the version and JSON of the home module icons. Each setter commits before it
 * returns, so the value is written by then.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's saved settings.
 */
public class SharedPreferenceUtils {
    private SharedPreferences sp;

    public SharedPreferenceUtils(Context context) {
        sp = context.getSharedPreferences("framework_settings", Context.MODE_PRIVATE);
    }

    /** Version of the saved market record. */
    public long getMarketUpdateTime() {
        // Gives -1 when nothing was saved yet, so a first run can be told apart from a saved
        // version 0.
        return sp.getLong("MarketUpdateTime", -1);
    }

    public void setMarketUpdateTime(long time) {
        sp.edit().putLong("MarketUpdateTime", time).commit();
    }

    public int getWelcomeADIndex() {
        return sp.getInt("WelcomeADIndex", 0);
    }

    public void setWelcomeADIndex(int index) {
        sp.edit().putInt("WelcomeADIndex", index).commit();
    }

    /** Version of the saved home module icons. */
    public long getModelPhotoUptime() {
        // Gives 0, not -1 as the market version does, when nothing was saved yet.
        return sp.getLong("ModelPhotoUptime", 0);
    }

    public void setModelPhotoUptime(long time) {
        sp.edit().putLong("ModelPhotoUptime", time).commit();
    }

    /** The home module icons as JSON. */
    public String getModelPhoto() {
        // Gives null when no icons were saved yet.
        return sp.getString("ModelPhoto", null);
    }

    public void setModelPhoto(String json) {
        sp.edit().putString("ModelPhoto", json).commit();
    }
}
