/*
 * Plugin classes registered when JSBridge starts; as an interface field, the array is implicitly
 * public static final.
 */
package gnnt.MEBS.JSBridge.plugin;

import gnnt.MEBS.JSBridge.core.JSPlugin;

/**
 * JSBridge 启动时注册的插件列表（需有无参构造方法）
 */
public interface PluginList {

    /**
     * A generic array cannot be created directly, so a raw Class[] is used and the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    Class<? extends JSPlugin>[] PluginClassList = new Class[]{
            AlertPlugin.class,
            NewTabPlugin.class,
            SaveImagePlugin.class,
            StatusBarPlugin.class,
            StoragePlugin.class,
            ToastPlugin.class
    };
}
