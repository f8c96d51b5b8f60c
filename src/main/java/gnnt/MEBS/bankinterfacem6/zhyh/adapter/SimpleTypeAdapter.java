/*
 * Spinner adapter for SimpleTypeVO items. It labels each item by its name, and the caller can
 * still get the id through getItem.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.adapter;

import android.content.Context;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.SimpleTypeVO;

import java.util.List;

/**
 * 类型下拉框，显示类型名称
 */
public class SimpleTypeAdapter extends SpinnerTextAdapter<SimpleTypeVO> {

    public SimpleTypeAdapter(Context context, List<SimpleTypeVO> list) {
        super(context, list);
    }

    @Override
    protected String getText(SimpleTypeVO item) {
        return item.getTypeNm();
    }
}
