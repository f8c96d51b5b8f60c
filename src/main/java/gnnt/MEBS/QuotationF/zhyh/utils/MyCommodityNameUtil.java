/*
 * Saves and restores a string-to-string map as one Gson JSON string in a private SharedPreferences
 * file.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 商品ID到名称的缓存，跨次启动保存
 */
public class MyCommodityNameUtil {
    private static final String FILE_NAME = "hq_name_cache";
    private static final String KEY = "names";

    /** @return 保存的缓存，没有时为null */
    public static Map<String, String> getNameCacheMap(Context context) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            // Unparsable JSON is treated the same as having no saved cache.
            return null;
        }
    }

    public static void setNameCacheMap(Context context, Map<String, String> nameCache) {
        // apply() writes in the background, so the call returns before the data reaches disk.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(nameCache)).apply();
    }
}
