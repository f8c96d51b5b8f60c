/*
 * Pair of a type id and its name, fixed at construction. The id is what getDisplayTextId reports,
 * and the name is what SimpleTypeAdapter shows.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.ISpinnerText;

/**
 * 下拉框的类型ID与名称
 */
public class SimpleTypeVO implements ISpinnerText {
    private String typeId;
    private String typeNm;

    public SimpleTypeVO(String typeId, String typeNm) {
        this.typeId = typeId;
        this.typeNm = typeNm;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeNm() {
        return typeNm;
    }

    @Override
    public String getDisplayTextId() {
        return typeId;
    }
}
