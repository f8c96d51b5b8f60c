package gnnt.MEBS.JSBridge.model;

/**
 * 数据模型 JS传给本地的请求
 */
public class JSRequest {

    // 插件名称
    public String action;
    // 插件参数，JSON字符串
    public String params;
    // 回调ID，异步响应时原样返回
    public String sid;
}
