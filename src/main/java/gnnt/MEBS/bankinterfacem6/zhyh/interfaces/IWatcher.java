/*
 * A single no-argument callback; implementers redraw their views when it is called.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

/**
 * 银行、资金池数据加载完成后刷新页面
 */
public interface IWatcher {
    void update();
}
