/*
 * Runs the sign and cancel screen: it fills the title bar from session data in MemoryData, then
 * chains two server queries. The card type query runs first, and only its success branch starts
 * the sign info query. Only when that second query succeeds is a SlidingTabsBasicFragment with
 * four child tabs placed into the container. If either query fails, the server message is shown in
 * a one-button dialog and logged, and no tabs are added. When the fragment is destroyed, two flags
 * stored in shared preferences are reset to false.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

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
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.SharedPreferencesUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.CardTypeQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 签解约框架Fragment
 */
public class FrameRegestFragment extends BaseFragment {
    private ImageView m6bIvTitleBack;
    private TextView m6bTvTitleContent;
    private TextView m6bTvTitleContentNote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's XML layout parameters are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.m6b_inout_fund_frame_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs before the first query so the title views already show the market name
        // and user id while the requests are pending.
        bindViews(view);
        initCreditData();
    }

    private void bindViews(View view) {
        m6bIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
        m6bTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
        m6bTvTitleContentNote = (TextView) view.findViewById(R.id.m6b_tv_title_content_note);
        // MemoryData must already hold the market name, user id and session id; every request
        // below reads the same singleton.
        m6bTvTitleContent.setText(MemoryData.getInstance().getMarketNm());
        m6bTvTitleContentNote.setText(MemoryData.getInstance().getUserId());
        m6bIvTitleBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                // The back icon hands off to the activity's own back handling instead of popping a
                // fragment itself.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 描述1：查询证件类型信息
     * 描述2：成功后查询签约信息
     */
    private void initCreditData() {
        new PostThread(this, false, true) {

            @Override
            protected ReqVO runOnPost() {
                CardTypeQueryReqVO cardTypeQueryReqVO = new CardTypeQueryReqVO();
                cardTypeQueryReqVO.setU(MemoryData.getInstance().getUserId());
                cardTypeQueryReqVO.setSI(MemoryData.getInstance().getSessionId());
                return cardTypeQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                CardTypeQueryRepVO cardTypeQueryRepVO = (CardTypeQueryRepVO) repVO;
                // A return code of zero or above counts as success; only negative codes take the
                // error branch.
                if (cardTypeQueryRepVO.getResult().getRetcode() >= 0L) {
                    // The card type records are stored in MemoryData before the second query
                    // starts, so they are in place before the tab fragments are built.
                    MemoryData.getInstance().setCardTypeQueryInfo(cardTypeQueryRepVO.getResultList().getREC());
                    // Starting the sign info query only from here fixes the order: card types
                    // first, then sign info, and a card type failure stops the chain.
                    initAccountDataNew();
                } else {
                    DialogUtil.showDialog(getActivity(), cardTypeQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "查询证件信息协议调用失败");
                }
            }
        };
    }

    private void initAccountDataNew(){
        new PostThread(this, false, true) {
            @Override
            protected ReqVO runOnPost() {
                RegestInfoQueryReqVO accountInfoQueryReqVO = new RegestInfoQueryReqVO();
                accountInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                accountInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return accountInfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                RegestInfoQueryRepVO accountInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
                if (accountInfoQueryRepVO.getResult().getRetcode() >= 0L) {
                    // The whole sign info reply is kept in MemoryData before the child fragments
                    // are created.
                    MemoryData.getInstance().setRegestInfoQueryRepVO(accountInfoQueryRepVO);
                    SlidingTabsBasicFragment slidingTabsBasicFragment = new SlidingTabsBasicFragment();
                    List<Fragment> fragmentList = new ArrayList<>();
                    // Tab order is execute, cancel, set main bank, then the sign/cancel records.
                    // The same list instance goes to iAddSlidingFragment and to the sliding tab fragment.
                    fragmentList.add(new ExecuteRegestFragment());
                    fragmentList.add(new CancelRegestFragment());
                    fragmentList.add(new SetMainBankFragment());
                    fragmentList.add(new RegestFlowFragment());
                    // iAddSlidingFragment is inherited from BaseFragment and is used here without
                    // a null check.
                    iAddSlidingFragment.AddSlidingFragment(fragmentList);
                    slidingTabsBasicFragment.setViewPagerItemList(fragmentList);
                    // replace swaps any earlier tab fragment in the container rather than stacking
                    // a second one; commit schedules the transaction instead of running it at
                    // once.
                    getChildFragmentManager().beginTransaction().replace(R.id.m6b_out_in_container, slidingTabsBasicFragment).commit();
                } else {
                    DialogUtil.showDialog(getActivity(), accountInfoQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "查询账户信息协议调用失败");
                }
            }
        };
    }

    /**
     * 描述：签解约历史信息查询，失败时记录日志
     */
    private void getHistoryRegestInfos() {
        // This uses the one-argument PostThread constructor and sends the same kind of sign info
        // request as initAccountDataNew.
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                RegestInfoQueryReqVO regestInfoQueryReqVO = new RegestInfoQueryReqVO();
                regestInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                regestInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                return regestInfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                RegestInfoQueryRepVO regestInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
                // A reply with a code of zero or above is left unused; a negative code logs the
                // server message together with the request's toString output.
                if (regestInfoQueryRepVO.getResult().getRetcode() < 0L) {
                    GnntLog.e(tag, "查询签约信息协议失败");
                    GnntLog.e(tag, regestInfoQueryRepVO.getResult().getRetMessage());
                    GnntLog.e(tag, reqVO.toString());
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bank identify flags go back to false every time the fragment is destroyed, so a
        // later visit starts with them cleared.
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
        sharedPreferencesUtil.setCancelRegestBankIdentify(false);
        sharedPreferencesUtil.setExectuteRegestBankIdentify(false);
    }
}
