/*
 * Shows the market name and trader ID of the currently logged-in trade in a header, with a back
 * button and a two-tab radio group that switches between a QR-code child fragment and a
 * generalize-code child fragment inside R.id.fl_content. A "tag" argument, set by
 * getPromoteFragmentByTag and read in onCreate, picks which tab is checked once the view is built.
 * Checking a tab runs mOnCheckedChangeListener, which creates the matching child on first use and
 * then calls showFragment to hide every child but that one.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;

import java.util.List;

public class PromoteMainFragment extends BaseFragment {
    public static final String TAG = PromoteMainFragment.class.getSimpleName();
    public static final String CODE = "CODE";
    public static final String PROMOTE = "PROMOTE";
    private View mView;

    private TextView mTvMarket;
    private TextView mTvUserID;
    private ImageButton mBtnBack;
    private RadioGroup mRgNav;

    /**
     * Only the back button is wired to this listener; any other view id is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {//返回
                getActivity().onBackPressed();
            }
        }

    };

    /**
     * Holds the "tag" argument. In initView it is compared with CODE and PROMOTE to preselect a
     * tab; null, empty or any other value leaves no tab checked, so no child fragment is shown.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("tag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.t_fragment_promote_main,container,false);
        initView();
        return mView;
    }


    private void initView() {
        mTvMarket = (TextView)mView.findViewById(R.id.tv_market);
        mTvUserID = (TextView)mView.findViewById(R.id.tv_user_id);
        // The entry for the current trade tag must already be in the login map, because its fields
        // are read with no null check.
        TradeMangerExtVO ext = MemoryData.getInstance().getLoginTradesMap().get(MemoryData.getInstance().getCurrentTradeTag());
        mTvMarket.setText(ext.getTradeVO().getMarketNm());
        mTvUserID.setText(ext.getLoginProtocolReturnTraderId());
        mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        mRgNav = (RadioGroup)mView.findViewById(R.id.rg_nav);

        mBtnBack.setOnClickListener(mOnClickListener);
        // The listener has to be set before the preselection below, since setChecked(true) fires
        // it, and that is what creates and shows the first child fragment.
        mRgNav.setOnCheckedChangeListener(mOnCheckedChangeListener);

        if(!TextUtils.isEmpty(tag)){
            if(TextUtils.equals(tag,CODE)){
                ((RadioButton)mView.findViewById(R.id.rdBtn_my_qr_code)).setChecked(true);
            }else if(TextUtils.equals(tag,PROMOTE)){
                ((RadioButton)mView.findViewById(R.id.rdBtn_bl_my_generalize)).setChecked(true);
            }
        }

    }

    /**
     * Each child is looked up by a fixed tag before it is built, so switching tabs reuses the
     * fragment added the first time instead of adding a second copy.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Fragment fragment ;
            if (checkedId == R.id.rdBtn_my_qr_code) {
                fragment =  childFragmentManager.findFragmentByTag("MyQRCodeFragment");
                if (fragment == null) {
                    fragment = new MyQRCodeFragment();
                    childFragmentManager.beginTransaction().add(R.id.fl_content,fragment,"MyQRCodeFragment").commit();
                }
                showFragment((BaseFragment) fragment);
            } else if (checkedId == R.id.rdBtn_bl_my_generalize) {
                fragment =  childFragmentManager.findFragmentByTag("MyGeneralizeCode");
                if (fragment == null) {
                    fragment = new MyGeneralizeCodeFragment();
                    childFragmentManager.beginTransaction().add(R.id.fl_content,fragment,"MyGeneralizeCode").commit();
                }
                showFragment((BaseFragment) fragment);
            }
        }
    };

    /**
     * Hides every fragment known to the child manager and shows the requested one, all in one
     * transaction.
     */
    public void showFragment(BaseFragment showFragment) {
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        List<Fragment> fragments = childFragmentManager.getFragments();
        // If the child manager reports no fragment list, nothing is hidden, shown or committed.
        if (fragments != null) {
            for (Fragment fragment_item : childFragmentManager.getFragments()) {
                fragmentTransaction.hide(fragment_item);
            }
            fragmentTransaction.show(showFragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * 根据Tag显示我的推广/我的二维码
     */
    public static Fragment getPromoteFragmentByTag(String tag){
        // Building through this factory is what supplies the "tag" argument that onCreate reads;
        // pass CODE for the QR-code tab or PROMOTE for the generalize tab.
        PromoteMainFragment fragment = new PromoteMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }
}
