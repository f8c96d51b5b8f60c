/*
 * Hosts the funds-transfer screen. It inflates a frame layout, fills the title bar with the market
 * name and user id held in MemoryData, and makes the back icon call the activity's back handling.
 * It then places a SlidingTabsBasicFragment into the frame's container. That tab fragment gets two
 * pages, the transfer form followed by the transfer history list, and the same page list is also
 * handed to the inherited iAddSlidingFragment.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.SlidingTabsBasicFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;

import java.util.ArrayList;
import java.util.List;

public class FrameTransferFragment extends BaseFragment {

    private ImageView m6bIvTitleBack;
    //顶部市场名称
    private TextView m6bTvTitleContent;
    //用户账号
    private TextView m6bTvTitleContentNote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_inout_fund_frame_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadChildFragment();
    }

    private void bindViews(View view) {
        m6bIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
        m6bTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
        m6bTvTitleContentNote = (TextView) view.findViewById(R.id.m6b_tv_title_content_note);
        // The title texts are read from MemoryData once, when the view is created, so a later
        // change of market or user is not shown here until the view is rebuilt.
        m6bTvTitleContent.setText(MemoryData.getInstance().getMarketNm());
        m6bTvTitleContentNote.setText(MemoryData.getInstance().getUserId());
        m6bIvTitleBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                getActivity().onBackPressed();
            }
        });
    }


    private void loadChildFragment() {
        SlidingTabsBasicFragment slidingTabsBasicFragment = new SlidingTabsBasicFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        //资金划转界面
        fragmentList.add(new FundsTransferFragment());
        //资金划转流水界面
        fragmentList.add(new TransferFlowFragment());
        // iAddSlidingFragment receives the very list object the tab fragment gets, so both see the
        // same two pages in the same order.
        iAddSlidingFragment.AddSlidingFragment(fragmentList);
        slidingTabsBasicFragment.setViewPagerItemList(fragmentList);
        // getChildFragmentManager ties the tab fragment to this fragment. replace drops any
        // earlier child in the container, so rebuilding the view does not stack a second tab set.
        getChildFragmentManager().beginTransaction().replace(R.id.m6b_out_in_container, slidingTabsBasicFragment).commit();
    }


}
