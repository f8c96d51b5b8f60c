/*
 * A single callback with no arguments; implementers reload their own data when it is called.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

/**
 * 出入金成功后通知同级页面刷新
 */
public interface IBaseFragmentWatcher {
    void baseFragmentUpdate();
}
