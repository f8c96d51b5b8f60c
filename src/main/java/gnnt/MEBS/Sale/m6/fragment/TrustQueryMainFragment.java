/*
 * Menu screen whose three buttons open the trust apply, purchase and trade record screens. One
 * shared click listener picks the screen by button ID and adds it to sub_container through the
 * parent fragment's manager with a back-stack entry. It then records that screen as MemoryData's
 * current fragment.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;

/**
 * 查询界面
 */

public class TrustQueryMainFragment extends BaseFragment {

    public static final String TAG = "TrustQueryMainFragment";

    private Button mBtnTrustApplyRecord;
    private Button mBtnPurchaseRecord;
    private Button mBtnTradeRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_main_issue_query, container, false);
        mBtnTrustApplyRecord = (Button) view.findViewById(R.id.btn_trust_apply_record);
        mBtnPurchaseRecord = (Button) view.findViewById(R.id.btn_purchase_record);
        mBtnTradeRecord = (Button) view.findViewById(R.id.btn_trade_record);
        mBtnTrustApplyRecord.setOnClickListener(btnOnClickListener);
        mBtnPurchaseRecord.setOnClickListener(btnOnClickListener);
        mBtnTradeRecord.setOnClickListener(btnOnClickListener);
        return view;
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until MemoryData reports initialisation finished.
            if(!MemoryData.getInstance().initIsFinish()) {
                return;
            }
            // Uses the parent fragment's manager; the opened screen's back button pops this stack
            // through its own getFragmentManager.
            FragmentTransaction ft = TrustQueryMainFragment.this.getParentFragment().
                                        getFragmentManager().beginTransaction();
            BaseFragment fragment = null;
            int id = v.getId();
            if (id == R.id.btn_trust_apply_record) {
                fragment = new TrustApplyQueryFragment();
            } else if (id == R.id.btn_purchase_record) {
                fragment = new TrustOrderQueryFragment();
            } else if (id == R.id.btn_trade_record) {
                fragment = new TrustTradeQueryFragment();
            }
            ft.add(R.id.sub_container, fragment);
            // Adding rather than replacing keeps this menu underneath, and the back-stack entry
            // lets popBackStack remove the child screen to reveal it again.
            ft.addToBackStack("QueryMainFragment");
            ft.commit();
            // Records the newly opened screen as MemoryData's current fragment.
            MemoryData.getInstance().setCurFragment(fragment);
        }
    };
}
