/*
 * Spinner adapter whose only job is to label each bank by its name. Counting, inflating rows and
 * looking up items all come from SpinnerTextAdapter.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.adapter;

import android.content.Context;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO.BanksInfo;

import java.util.List;

/**
 * 银行下拉框，显示银行名称；列表由页面原地刷新后 notifyDataSetChanged
 */
public class SelectBankAdapter extends SpinnerTextAdapter<BanksInfo> {

    public SelectBankAdapter(Context context, List<BanksInfo> list) {
        super(context, list);
    }

    @Override
    protected String getText(BanksInfo item) {
        return item.getBankNm();
    }
}
