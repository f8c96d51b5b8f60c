/*
 * Shows the fund flow screen for the current market, with one tab per funds pool. Binding fills
 * the title bar with the market name and user id from MemoryData and sends the back arrow to the
 * activity's back handling. A funds pool query then goes out with the session id and user id. A
 * successful, non-empty reply is cached in MemoryData, and loadFragment builds the tabs from that
 * cache. A failed or empty reply is only logged and leaves the tab container empty.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.SlidingTabsBasicFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsPoolInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水主界面
 */
public class FrameFundSysFlowFragment extends BaseFragment {
    private ImageView m6bIvTitleBack;
    /**
     * Title text, set to the market name when the views are bound.
     */
    private TextView m6bTvTitleContent;
    /**
     * Secondary title line, set to the current user id.
     */
    private TextView m6bTvTitleContentNote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.m6b_inout_fund_frame_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the query is sent, so the title shows even when the funds pool
        // query fails.
        bindViews(view);
        loadFundsPool();
    }

    private void loadFragment() {
        // Reads the pools back from the MemoryData cache rather than from a reply, so it depends
        // on setFundsPool having run first; a null or empty cache adds no tabs.
        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPool = MemoryData.getInstance().getFundsPool();
        if (fundsPool != null && fundsPool.size() > 0) {
            SlidingTabsBasicFragment slidingTabsBasicFragment = new SlidingTabsBasicFragment();
            List<Fragment> fragmentList = new ArrayList<>();
            // One FundFlowItemFragment is built per pool, in list order, so a reply with two pools
            // gives two tabs.
            for (FundsPoolInfoQueryRepVO.FundsPoolInfo fundsPoolInfo : fundsPool) {
                FundFlowItemFragment fundFlowItemFragment = new FundFlowItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString(FundFlowItemFragment.BUNDLE_FUND_NAME, fundsPoolInfo.getFundPoolNm());
                bundle.putString(FundFlowItemFragment.BUNDLE_FUND_ID, fundsPoolInfo.getFundPoolId());
                // FundFlowItemFragment.onCreate reads both keys from these arguments, so the
                // bundle must be set before the fragment is added.
                fundFlowItemFragment.setArguments(bundle);
                fundFlowItemFragment.setPagerTitle(fundsPoolInfo.getFundPoolNm());
                fragmentList.add(fundFlowItemFragment);
            }
            slidingTabsBasicFragment.setViewPagerItemList(fragmentList);
            // replace, rather than add, means a later successful load swaps out the earlier tab
            // host instead of stacking a second one; the child manager ties the tabs to this
            // fragment's lifecycle.
            getChildFragmentManager().beginTransaction().replace(R.id.m6b_out_in_container, slidingTabsBasicFragment).commit();
        }
    }

    private void bindViews(View view) {
        m6bIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
        m6bTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
        m6bTvTitleContentNote = (TextView) view.findViewById(R.id.m6b_tv_title_content_note);

        m6bTvTitleContent.setText(MemoryData.getInstance().getMarketNm());
        m6bTvTitleContentNote.setText(MemoryData.getInstance().getUserId());

        // The click handler uses getActivity, so it relies on the fragment still being attached
        // when tapped.
        m6bIvTitleBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void loadFundsPool() {

        // runOnPost builds the request, and runOnUI receives the reply together with the request
        // it answers.
        new PostThread(this, false, false) {
            @Override
            protected ReqVO runOnPost() {
                FundsPoolInfoQueryReqVO goodsPendOrderReqVO = new FundsPoolInfoQueryReqVO();
                goodsPendOrderReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                goodsPendOrderReqVO.setUserId(MemoryData.getInstance().getUserId());
                return goodsPendOrderReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO requestVO) {
                FundsPoolInfoQueryRepVO fundsPoolInfoQueryRepVO = ((FundsPoolInfoQueryRepVO) repVO);
                // A negative retcode marks failure: the server message and the request are logged,
                // and no dialog is shown.
                if (fundsPoolInfoQueryRepVO.getResult().getRetcode() < 0) {
                    GnntLog.e(tag, "FrameFundSysFlowFragment获取资金池信息失败" + fundsPoolInfoQueryRepVO.getResult().getRetMessage());
                    GnntLog.e(tag, "FrameFundSysFlowFragment获取资金池信息失败" + requestVO.toString());

                } else {
                    // Only a non-empty pool list is cached, so an empty reply leaves any earlier
                    // cached pools in MemoryData and builds no tabs.
                    if (fundsPoolInfoQueryRepVO.getResultList().getREC().size() > 0) {
                        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPools = fundsPoolInfoQueryRepVO.getResultList().getREC();
                        // The cache must be written before loadFragment, because loadFragment
                        // reads the pools from MemoryData.
                        MemoryData.getInstance().setFundsPool(fundsPools);
                        loadFragment();
                    } else {
                        GnntLog.e(tag, "FrameFundSysFlowFragment获取资金池数量为0");
                    }
                }
            }
        };
    }
}
