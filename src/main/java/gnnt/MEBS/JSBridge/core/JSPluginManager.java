/*
 * Keeps one plugin per action name in a HashMap and calls onStop on plugins as they are replaced
 * or cleared.
 */
package gnnt.MEBS.JSBridge.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

public class JSPluginManager {
    private static final String TAG = "JSPluginManager";

    private HashMap<String, JSPlugin> mJSPluginMap;

    public JSPluginManager() {
        mJSPluginMap = new HashMap<>();
    }

    /**
     * 注册插件
     * @param plugin JSPlugin
     */
    public void registerPlugin(@NonNull JSPlugin plugin) {
        // An empty or null action name throws IllegalArgumentException. A second plugin with the
        // same name replaces the first after the first's onStop runs, so the old one refuses
        // further async requests.
        String actionName = plugin.getActionName();
        if(TextUtils.isEmpty(actionName)) {
            throw new IllegalArgumentException("JSPlugin 'getActionName' is empty");
        }
        JSPlugin oldPlugin = mJSPluginMap.get(actionName);
        if (oldPlugin != null) {
            oldPlugin.onStop();
        }
        mJSPluginMap.put(actionName, plugin);
    }

    /**
     * 根据Action获取JSPlugin
     * @param actionName String actionName
     * @return JSPlugin
     */
    public JSPlugin getPlugin(String actionName) {
        return mJSPluginMap.get(actionName);
    }

    public void clear() {
        // Each plugin gets onStop before the map is emptied.
        for (JSPlugin plugin : mJSPluginMap.values()) {
            plugin.onStop();
        }
        mJSPluginMap.clear();
    }
}
