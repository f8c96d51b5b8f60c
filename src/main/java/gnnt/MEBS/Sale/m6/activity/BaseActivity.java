package gnnt.MEBS.Sale.m6.activity;

/**
 * 本包界面的基类：与 test.activity.BaseActivity 为同一角色，直接沿用其实现。
 */
public class BaseActivity extends gnnt.MEBS.Sale.m6.test.activity.BaseActivity
{
}
