package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 列表排序状态
 */
public class SortType {
    /** 排序字段，0为按代码（不排序） */
    public byte mSortType = 0;
    /** 0升序 1降序 */
    public byte mSequenceType = 0;
    /** 显示箭头的列 */
    public int mSortTag = -1;
}
