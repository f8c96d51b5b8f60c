/*
 * Shows a supplied list of fragments as pages of a NoScrollViewPager with a SlidingTabLayout tab
 * strip above it. The list must be set through setViewPagerItemList before onCreateView, because
 * each page is cast to BaseFragment there to receive the pager, and again to supply its tab title.
 * Pages live in this fragment's child fragment manager.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.view.NoScrollViewPager;
import gnnt.MEBS.bankinterfacem6.zhyh.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabsBasicFragment extends Fragment {

    static final String LOG_TAG = "SlidingTabsBasicFragment";

    private SlidingTabLayout mSlidingTabLayout;

    private NoScrollViewPager mViewPager;

    /**
     * Every element must be a BaseFragment, or the casts in onCreateView and getPageTitle fail.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ItemViewPagerFragmentAdapter itemViewPagerFragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_slide_fragment, container, false);

        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        itemViewPagerFragmentAdapter = new ItemViewPagerFragmentAdapter();
        mViewPager.setAdapter(itemViewPagerFragmentAdapter);
        // Up to three pages on each side of the current one are kept alive rather than torn down.
        mViewPager.setOffscreenPageLimit(3);
        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.m6b_slide_tab_item, R.id.m6b_slide_tab_item_id);
        SlidingTabLayout.TabColorizer tabColorizer = new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }
        };
        mSlidingTabLayout.setViewPager(mViewPager);
        // Gives each page the pager, so a page can drive it; pages added to the list after this
        // point do not get it.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.setIViewPager(mViewPager);
            }
        }
        return view;
    }

    public void setViewPagerItemList(List<Fragment> pFragmentList) {
        // The reference is stored, not copied, and the adapter is not notified, so a call made
        // after onCreateView is not reflected until the adapter is told the data changed.
        fragmentList = pFragmentList;
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    class ItemViewPagerFragmentAdapter extends FragmentPagerAdapter {
        public ItemViewPagerFragmentAdapter() {
            // The child fragment manager nests the page fragments inside this fragment and ties
            // their lifecycle to it.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = fragmentList.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Fragment fragment = fragmentList.get(position);
            String titlt = ((BaseFragment) fragment).getPagerTitle();
            return titlt;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed and ask for it again each
            // time the adapter is notified of a change.
            return POSITION_NONE;
        }
    }
}
