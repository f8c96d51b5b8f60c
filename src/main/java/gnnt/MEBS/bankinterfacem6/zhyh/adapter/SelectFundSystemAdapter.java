/*
 * Spinner adapter for funds pools. It supplies only the label text, while SpinnerTextAdapter
 * inflates the rows and reads the list by position.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.adapter;

import android.content.Context;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO.FundsPoolInfo;

import java.util.List;

/**
 * 资金池（交易系统）下拉框，显示资金池名称
 */
public class SelectFundSystemAdapter extends SpinnerTextAdapter<FundsPoolInfo> {

    public SelectFundSystemAdapter(Context context, List<FundsPoolInfo> list) {
        super(context, list);
    }

    @Override
    protected String getText(FundsPoolInfo item) {
        return item.getFundPoolNm();
    }
}
