/*
 * Builds the fund transfer screen by inflating a frame layout, creating four page fragments,
 * passing that list to a sliding-tabs fragment placed in the frame's container, and filling the
 * title bar from the session singleton. A new watcher list is built on each view creation and
 * holds all four pages; the first three pages are also handed that same list instance. The page
 * list order fixes the tab order, and the same list instance goes both to the inherited
 * iAddSlidingFragment callback and to the tabs fragment.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund;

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

/**
 * 描述: 出入金 大fragment.
 */
public class FrameOutInFundFragment extends BaseFragment
{
    private ImageView    m6bIvTitleBack;

    private TextView     m6bTvTitleContent;

    private TextView     m6bTvTitleContentNote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.m6b_inout_fund_frame_layout, container, false);
        SlidingTabsBasicFragment slidingTabsBasicFragment = new SlidingTabsBasicFragment();
        List<Fragment> fragmentList = new ArrayList<>();

        // A fresh list replaces any earlier one each time the view is created, so watchers from an
        // earlier view are not carried over.
        iBaseFragmentWatcher = new ArrayList<>();
        InFundFragment inFundFragment = new InFundFragment();
        OutFundFragment outFundFragment = new OutFundFragment();
        BalanceQueryFragment balanceQueryFragment = new BalanceQueryFragment();
        OutInFlowFragment outInFlowFragment = new OutInFlowFragment();
        iBaseFragmentWatcher.add(inFundFragment);
        iBaseFragmentWatcher.add(outFundFragment);
        iBaseFragmentWatcher.add(balanceQueryFragment);
        iBaseFragmentWatcher.add(outInFlowFragment);
        inFundFragment.setiBaseFragmentWatcher(iBaseFragmentWatcher);
        outFundFragment.setiBaseFragmentWatcher(iBaseFragmentWatcher);
        balanceQueryFragment.setiBaseFragmentWatcher(iBaseFragmentWatcher);

        // Insertion order here is the tab order: index 0 is InFundFragment, 1 OutFundFragment, 2
        // BalanceQueryFragment, 3 OutInFlowFragment.
        fragmentList.add(inFundFragment);
        fragmentList.add(outFundFragment);
        fragmentList.add(balanceQueryFragment);
        fragmentList.add(outInFlowFragment);
        iAddSlidingFragment.AddSlidingFragment(fragmentList);

        slidingTabsBasicFragment.setViewPagerItemList(fragmentList);
        // replace rather than add, so recreating the view swaps out any tabs fragment already in
        // the container instead of stacking a second one; commit is asynchronous, so the child is
        // not attached when this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.m6b_out_in_container, slidingTabsBasicFragment).commit();


        // The title views belong to this frame layout, not to the child tabs fragment, so they can
        // be bound right away.
        bindViews(view);
        return view;
    }

    private void bindViews(final View view){
          m6bIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
            m6bTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
            m6bTvTitleContentNote = (TextView) view.findViewById(R.id.m6b_tv_title_content_note);

            // Market name and user id are read once when the view is created; later changes in
            // MemoryData are not reflected until the view is rebuilt.
            m6bTvTitleContent.setText(MemoryData.getInstance().getMarketNm());
            m6bTvTitleContentNote.setText(MemoryData.getInstance().getUserId());

            m6bIvTitleBack.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClicke(View v) {
                    // The back icon defers to the host activity's own back handling.
                    getActivity().onBackPressed();
                }
            });
    }
}
