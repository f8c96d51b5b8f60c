/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package gnnt.MEBS.JSBridge.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil
{
  private static Gson gson = new Gson();

  /**
   * Returns null for null or empty input and for malformed JSON, which is printed rather than
   * thrown.
   */
  public static final <T> T parseFromJson(String jsonStr, Class<T> t)
  {
    Object result = null;
    if (!TextUtils.isEmpty(jsonStr))
      try {
        result = gson.fromJson(jsonStr, t);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    return (T)result;
  }

  public static final String toJson(Object obj) {
    return obj == null ? "" : gson.toJson(obj);
  }
}
