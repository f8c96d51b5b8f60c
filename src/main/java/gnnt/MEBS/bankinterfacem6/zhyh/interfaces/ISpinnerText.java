/*
 * Spinner items expose an id string that is separate from the text they display.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

/**
 * 下拉框选项的ID
 */
public interface ISpinnerText {
    String getDisplayTextId();
}
