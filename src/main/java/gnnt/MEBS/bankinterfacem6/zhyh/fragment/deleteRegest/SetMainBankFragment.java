/*
 * Shows the user's signed bank accounts in a list and lets them pick which one is the main bank.
 * getHistoryRegestInfos posts a signing-info query through PostThread. It joins each returned
 * record with the bank table held in MemoryData, keeps only banks whose state is "1", moves the
 * main bank to the top and refreshes the adapter. Tapping the set control on a secondary row asks
 * for confirmation, then setMainBankPost sends that bank id and, on success, updates the flags in
 * the same list and re-sorts it. mainBankVOList is shared by the adapter and both response
 * callbacks and is created in initAdapter, so bindViews and initAdapter must run before any
 * response is handled.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.SetPrimaryBankIdReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置主银行 fragment
 */
public class SetMainBankFragment extends BaseFragment {
    /**
     * A non-null value here is the sign that bindViews has run; setUserVisibleHint checks it
     * before querying.
     */
    private PullToRefreshListView mLvTransterRefresh;
    /**
     * Shown when the query succeeds but yields no usable bank, or when the bank table in
     * MemoryData is empty.
     */
    private LinearLayout mLlEmpty;
    /**
     * Sends the user to the pager page at index 0 when there is nothing to list.
     */
    private Button mBtnGoRegest;
    private MainBankAdapter mainBankAdapter;
    /**
     * Rows read by the adapter at call time. They are rebuilt from scratch on each successful
     * query and edited in place after a main-bank change.
     */
    private List<MainBankVO> mainBankVOList;
    /**标记是否在onViewCreated中加载数据*/
    private boolean isOnViewCreateUpdateData = true;

    /**
     * Sets the page title inherited from BaseFragment.
     */
    public SetMainBankFragment() {
        pagerTitle = "设置主银行";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_main_bank_main_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initAdapter();
        // The first load runs without a progress display. It is skipped once a response has been
        // handled (runOnUI clears the flag), until onDestroyView sets it again.
        if (isOnViewCreateUpdateData) {
            getHistoryRegestInfos(false);
        }
        GnntLog.e(tag, "onViewCreated");
    }

    /**
     * Appends five identical sample rows, with only the first flagged as main. mainBankVOList must
     * already exist, so this can only follow initAdapter.
     */
    private void initTestData() {
        for (int i = 0; i < 5; i++) {
            MainBankVO mainBankVO = new MainBankVO();
            mainBankVO.bankId = "11111111111";
            mainBankVO.bankNm = "北京银行";
            mainBankVO.bankCard = "457756781234";
            if (i == 0) {
                mainBankVO.isMainBank = true;
            } else {
                mainBankVO.isMainBank = false;
            }
            mainBankVOList.add(mainBankVO);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads with a progress display each time the page becomes visible. The null check skips
        // calls made before the view is bound. Any exception is logged and not rethrown.
        if (isVisibleToUser) {
            try {
                if (mLvTransterRefresh != null) {
                    getHistoryRegestInfos(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onViewCreated builds a new list and adapter, so it must load data again.
        isOnViewCreateUpdateData = true;
    }

    private void initAdapter() {
        // A new list is created for each new view; the adapter reads this field, not a copy.
        mainBankVOList = new ArrayList<>();
        mainBankAdapter = new MainBankAdapter();
        mLvTransterRefresh.setAdapter(mainBankAdapter);
        // The pull gesture is off, yet runOnUI still calls onRefreshComplete after every query.
        mLvTransterRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mLvTransterRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHistoryRegestInfos(false);
            }
        });
    }

    private void bindViews(View view) {
        mLvTransterRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_main_bank);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.m6b_ll_empty);
        mBtnGoRegest = (Button) view.findViewById(R.id.m6b_btn_go_regest);
        mBtnGoRegest.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                IViewPager iViewPager = getIViewPager();
                if (iViewPager != null) {
                    // Switches the pager to its first page, only when the fragment is attached to
                    // one.
                    iViewPager.gotoFragment(0);
                }
            }
        });
    }

    /**
     * 查询历史签约信息
     */
    private void getHistoryRegestInfos(boolean isDisplayProgress) {
        // runOnPost builds the request and runOnUI handles the cast response. The second argument
        // carries the caller's choice of progress display.
        new PostThread(this, isDisplayProgress, false) {
            @Override
            protected ReqVO runOnPost() {
                synchronized (SetMainBankFragment.this) {
                    RegestInfoQueryReqVO regestInfoQueryReqVO = new RegestInfoQueryReqVO();
                    regestInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                    regestInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                    return regestInfoQueryReqVO;
                }
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                // Marks data as loaded, so a later onViewCreated for the same view does not query
                // again.
                isOnViewCreateUpdateData = false;
                mLvTransterRefresh.onRefreshComplete();
                RegestInfoQueryRepVO regestInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
                // A non-negative retcode means success. A negative one logs the server message and
                // shows it in a single-button dialog.
                if (regestInfoQueryRepVO.getResult().getRetcode() >= 0) {
                    // Clearing first keeps rows from piling up across repeated reloads.
                    mainBankVOList.clear();
                    ArrayList<RegestInfoQueryRepVO.RegestInfo> rec = regestInfoQueryRepVO.getResultList().getREC();
                    ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
                    // Without the bank table no row can be named, so the empty view is shown.
                    if (bankInfos != null && bankInfos.size() != 0) {
                        // The inner loop breaks only after adding a row, so a matching bank whose
                        // state is not "1" does not end the search. For example, record A with
                        // table [A state 0, A state 1] yields one row built from the second entry.
                        for (RegestInfoQueryRepVO.RegestInfo regestInfo : rec) {
                            String bankId = regestInfo.getBankId();
                            for (BanksInfoQueryRepVO.BanksInfo bankInfo : bankInfos) {
                                // A signing record with a null bank id would throw here.
                                if (bankId.equals(bankInfo.getBankId())) {
                                    /**目前为在用的银行表示为 1   可用的账户才显示*/
                                    if ("1".equals(bankInfo.getRegestState())) {
                                        MainBankVO mainBankVO = new MainBankVO();
                                        mainBankVO.bankId = bankInfo.getBankId();
                                        mainBankVO.bankNm = bankInfo.getBankNm();
                                        mainBankVO.bankCard = regestInfo.getBankCard();
                                        mainBankVO.isMainBank = regestInfo.isMainBank();
                                        mainBankVOList.add(mainBankVO);
                                        break;
                                    }

                                }
                            }
                        }
                        // Rows are sorted before the adapter is told to redraw, so the main bank
                        // appears first.
                        if (mainBankVOList.size() > 0) {
                            bankSort(mainBankVOList);
                            mLlEmpty.setVisibility(View.GONE);
                        } else {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        mainBankAdapter.notifyDataSetChanged();
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    GnntLog.e(tag, "查询签约信息协议失败");
                    GnntLog.e(tag, regestInfoQueryRepVO.getResult().getRetMessage());
                    DialogUtil.showDialog(getActivity(), regestInfoQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }

    //主银行放第一个，次银行放后面
    private void bankSort(List<MainBankVO> mainBankVOList) {
        // Finds the first row flagged as main and moves it to the front, keeping the others in
        // order. For example, [B, C(main), D] gives mainIndex 1 and becomes [C, B, D]. A mainIndex
        // of 0 or -1 leaves the list unchanged.
        int mainIndex = -1;
        for (int i = 0; i < mainBankVOList.size(); i++) {
            MainBankVO mainBankVO = mainBankVOList.get(i);
            // Unboxes the Boolean flag, so a null flag would throw.
            if (mainBankVO.isMainBank) {
                mainIndex = i;
                break;
            }
        }
        if (mainIndex > 0) {
            MainBankVO mainBankVO = mainBankVOList.remove(mainIndex);
            mainBankVOList.add(0, mainBankVO);
        }
    }

    /**
     * 设置主银行
     */
    private void setMainBankPost(final String bankId) {
        // This request always shows a progress display.
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                SetPrimaryBankIdReqVO setPrimaryBankIdReqVO = new SetPrimaryBankIdReqVO();
                setPrimaryBankIdReqVO.setUserId(MemoryData.getInstance().getUserId());
                setPrimaryBankIdReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                setPrimaryBankIdReqVO.setBankId(bankId);
                return setPrimaryBankIdReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
                // On success the list is updated locally instead of queried again. Only the row
                // whose id equals the chosen one stays main. For example, choosing B in [A(main),
                // B] gives [A, B(main)], which bankSort turns into [B(main), A].
                if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
                    DialogUtil.showDialog(getActivity(), "主银行设置成功", DialogUtil.E_BtnType.SingleBtn);
                    for (MainBankVO mainBankVO : mainBankVOList) {
                        if (mainBankVO.bankId.equals(bankId)) {
                            mainBankVO.isMainBank = true;
                        } else {
                            mainBankVO.isMainBank = false;
                        }
                    }

                    // A single row is already in place, so sorting is skipped.
                    if(mainBankVOList.size()>1){
                        bankSort(mainBankVOList);
                    }
                    mainBankAdapter.notifyDataSetChanged();
                } else {
                    DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }
    /**
     * Reloads only after initAdapter has run. The immediate notifyDataSetChanged redraws the
     * current rows while the response is still pending.
     */
    @Override
    public void update() {
        super.update();
        if(mainBankAdapter!=null){
            getHistoryRegestInfos(false);
            mainBankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call reads the outer mainBankVOList field, so replacing or editing the list is seen
     * after notifyDataSetChanged.
     */
    private class MainBankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mainBankVOList.size();
        }

        @Override
        public Object getItem(int position) {
            return mainBankVOList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is offered; otherwise the
            // holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_mainbank_item_layout, parent, false);
                holder.banknm = (TextView) convertView.findViewById(R.id.m6b_mainbank_banknm);
                holder.bankcard_prefix = (TextView) convertView.findViewById(R.id.m6b_mainbank_bankcard_prefix);
                holder.bankcard_suffix = (TextView) convertView.findViewById(R.id.m6b_mainbank_bankcard_suffix);
                holder.mainbank_level = (TextView) convertView.findViewById(R.id.m6b_mainbank_level);
                holder.set_level = (TextView) convertView.findViewById(R.id.m6b_mainbank_set_level);
                holder.rl_main_bank = (RelativeLayout) convertView.findViewById(R.id.m6b_rl_main_bank);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MainBankVO mainBankVO = mainBankVOList.get(position);
            holder.banknm.setText(mainBankVO.bankNm);
            String bankCard = mainBankVO.bankCard;
            // Shows only the last four characters. For example, "457756781234" shows "1234", and a
            // card of three or fewer characters is shown whole. An empty or null card leaves the
            // field blank.
            if (TextUtils.isEmpty(bankCard)) {
                holder.bankcard_suffix.setText("");
            } else {
                int length = bankCard.length();
                if (length >= 4) {
                    String suffixStr = bankCard.substring(length - 4, length);
                    holder.bankcard_suffix.setText(suffixStr);
                } else {
                    holder.bankcard_suffix.setText(bankCard);
                }
            }
            // Unboxing: a row must carry a non-null flag.
            boolean isMainBank = mainBankVO.isMainBank;
            if (isMainBank) {
                holder.rl_main_bank.setBackgroundResource(R.drawable.m6b_main_bank_red_background);
            } else {
                holder.rl_main_bank.setBackgroundResource(R.drawable.m6b_main_bank_blue_background);
            }
            // The main row hides its set control, so only secondary rows can be promoted.
            if (isMainBank) {
                holder.mainbank_level.setText("主银行");
                holder.set_level.setVisibility(View.GONE);
            } else {
                holder.mainbank_level.setText("次银行");
                holder.set_level.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled view acts on the row it
            // currently shows.
            holder.set_level.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClicke(View v) {
                    DialogUtil.showDialog(getActivity(), "确定设置为主银行?", DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            // Only the confirm button sends the request.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Sends the id of the row captured when this view was bound. Any
                                // other button only closes the dialog.
                                setMainBankPost(mainBankVO.bankId);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views in its tag, so findViewById runs once per inflated view.
         */
        private class ViewHolder {
            private TextView banknm;
            private TextView bankcard_prefix;
            private TextView bankcard_suffix;
            private TextView mainbank_level;
            private TextView set_level;
            private RelativeLayout rl_main_bank;
        }
    }

    /**
     * One listed account: the bank name and id from the bank table, and the card and main flag
     * from the signing record. The flag is a boxed Boolean that bankSort and getView unbox.
     */
    private class MainBankVO {
        public String bankNm;
        public String bankId;
        public String bankCard;
        public Boolean isMainBank;
    }
}
