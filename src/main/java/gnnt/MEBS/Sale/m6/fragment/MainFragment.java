/*
 * Hosts a set of trade sub-pages behind a radio-button navigation bar and keeps exactly one of
 * them shown at a time. onCreate reads the function key from the arguments, and initView uses its
 * numeric value to pick which buttons of rg_nav stay visible. On first creation initView also
 * checks the button that matches the key, which fires the checked-change listener. The listener
 * finds the matching child fragment by tag or creates and adds it into fl_content, then
 * showFragment hides every child, shows that one and records it as the current fragment in
 * MemoryData. initData and onHiddenChanged forward to whichever child is visible, and the back
 * button saves and clears MemoryData before it hands navigation upward.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;

import java.util.List;

/**
 * 按功能键显示对应子页面的主页面
 */
public class MainFragment extends BaseFragment {
    public static final String TAG = "MainFragment";
    private View mView;
    /**
     * Kept from onCreate so initView can tell a first creation (null) from a recreation; only a
     * first creation preselects a navigation button.
     */
    private Bundle mSavedInstanceState;

    /**
     * Stays null when there are no arguments or no "functionKey" entry; then every button keeps
     * the visibility set in the layout and no button is preselected.
     */
    private E_M6SaleFunctionKey mFunctionKey;// 功能键的key

    private TextView mTvMarket;
    private TextView mTvUserID;
    private ImageButton mBtnBack;
    private RadioGroup mRgNav;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored here because initView runs later from onCreateView, where it decides
        // whether to auto-check a button.
        mSavedInstanceState = savedInstanceState;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read once per creation; later argument changes are not seen by this fragment.
            mFunctionKey = (E_M6SaleFunctionKey) bundle.getSerializable("functionKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.sm6_fragment_main, container, false);
        // initView looks up every widget through mView, so it can only run after the inflate
        // above.
        initView();
        return mView;
    }

    /**
     * Passes the refresh only to the child the user is looking at, so hidden tabs do not reload
     * their data.
     */
    @Override
    public void initData() {
        super.initData();
        List<Fragment> fragmentList = mChildFragmentManager.getFragments();
        // A null list means no child has been added yet, and then there is nothing to refresh.
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment.isVisible()) {
                    // Each child is expected to be a BaseFragment, since every fragment added by
                    // the listener below extends it; only the first visible child is refreshed
                    // because of the break.
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.initData();
                    break;
                }
            }
        }
    }

    private void initView() {
        mTvMarket = (TextView) mView.findViewById(R.id.tv_market);
        mTvUserID = (TextView) mView.findViewById(R.id.tv_user_id);
        mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        mRgNav = (RadioGroup) mView.findViewById(R.id.rg_nav);
        // The header text comes from the MemoryData singleton, so it must already hold the user
        // and market before this view is built.
        mTvUserID.setText(MemoryData.getInstance().getUserID());
        mTvMarket.setText(MemoryData.getInstance().getMarketName());
        // Both listeners are registered before the preselection further down, so the programmatic
        // setChecked reaches onCheckedChangeListener and loads the first child.
        mBtnBack.setOnClickListener(onClickListener);
        mRgNav.setOnCheckedChangeListener(onCheckedChangeListener);
        // Buttons are chosen by their child index in rg_nav, so the index sets below depend on the
        // order of the buttons in sm6_fragment_main. Example: key 3 keeps indices 0 to 3 and 10
        // visible and hides all the rest.
        if (mFunctionKey != null) {// 根据功能键控制对应的按钮可见
            if (mFunctionKey.getKey() <= 5) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i > 3 && i != 10) {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                        // Checked on every visible iteration, so when neither buying nor batch
                        // picking is supported, index 0 ends up hidden even though i == 0 first
                        // made it visible.
                        if (!MemoryData.getInstance().isSupportBuy()
                                && !MemoryData.getInstance().isSupportBatchPicking()) {
                            mRgNav.getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                }
            } else if (mFunctionKey.getKey() == 6 || mFunctionKey.getKey() == 7) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i == 4 || i == 5) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (mFunctionKey.getKey() == 8) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i == 6 || i == 7 || i == 10) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (mFunctionKey.getKey() == 9) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i >= 7 && i <= 9) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (mFunctionKey.getKey() == 10) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i == 11 || i == 12) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (mFunctionKey.getKey() == 11) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i == 13 || i == 14) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (mFunctionKey.getKey() > 11) {
                for (int i = 0; i < mRgNav.getChildCount(); i++) {
                    if (i >= 15 && i <= 16) {
                        mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mRgNav.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            // Only a first creation preselects a tab. After recreation the child fragments are
            // restored with the fragment manager, so checking again here would re-run the add/show
            // flow.
            if (mSavedInstanceState == null) {
                int id = 0;
                // Maps the function key to the radio button that opens its page. Example:
                // Trade_Sell gives rdBtn_sell, and the listener then shows the fragment tagged
                // "OrderFragment_Sell".
                if (mFunctionKey == E_M6SaleFunctionKey.Trade_Buy) {
                    id = R.id.rdBtn_buy;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Trade_Sell) {
                    id = R.id.rdBtn_sell;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Trade_WithDrawOrder) {
                    id = R.id.rdBtn_withdraw_order;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Trade_Inventory) {
                    id = R.id.rdBtn_holding;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Trade_Query) {
                    id = R.id.rdBtn_query;
                } else if (mFunctionKey == E_M6SaleFunctionKey.PickBill_AllCommodity) {
                    id = R.id.rdBtn_all_commodity;
                } else if (mFunctionKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity) {
                    id = R.id.rdBtn_selected_commodity;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Business_Trust) {
                    id = R.id.rdBtn_trust_apply;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Business_DirectSell) {
                    id = R.id.rdBtn_commodity_purchase;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Business_RatioPlacement) {
                    id = R.id.rdBtn_ratio_assign_query;
                } else if (mFunctionKey == E_M6SaleFunctionKey.Business_SpecPlacement) {
                    id = R.id.rdBtn_spec_assign_query;
                } else if (mFunctionKey == E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply) {
                    id = R.id.rdBtn_delivery_apply;
                } else if (mFunctionKey == E_M6SaleFunctionKey.DeliveryBusiness_DeliveryRecord) {
                    id = R.id.rdBtn_deliver_record;
                } else if (mFunctionKey == E_M6SaleFunctionKey.DeliveryBusiness_TransferApply) {
                    id = R.id.rdBtn_transfer_apply;
                } else if (mFunctionKey == E_M6SaleFunctionKey.DeliveryBusiness_TransferRecord) {
                    id = R.id.rdBtn_transfer_record;
                }
                // setChecked goes through the listener registered above, which creates or finds
                // the child fragment and shows it, so no fragment is added directly here.
                RadioButton radioButton = (RadioButton) mView.findViewById(id);
                radioButton.setChecked(true);
            }

        }
    }


    /**
     * Hiding a fragment does not pause it, so when this page is hidden or shown by its parent it
     * calls onPause or onResume directly on each visible child. On showing, it also makes that
     * child the current fragment in MemoryData again, which the hidden state may have left
     * pointing elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        List<Fragment> fragmentList = mChildFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()) {
                    if (hidden) {
                        fragment.onPause();
                    } else {
                        MemoryData.getInstance().setCurFragment((BaseFragment) fragment);
                        fragment.onResume();
                    }
                }
            }
        }
    }


    /**
     * 显示指定Fragment
     *
     */
    public void showFragment(BaseFragment showFragment) {
        // Recorded before the transaction, so MemoryData already points at the new child even
        // though the commit below runs later.
        MemoryData.getInstance().setCurFragment(showFragment);
        // 判断数据初始化是否完成
        if (!MemoryData.getInstance().initIsFinish()) {
            if (!((ManagerFragment) getParentFragment()).mProgressDialog.isShowing()) {
                ((ManagerFragment) getParentFragment()).mProgressDialog.show();
            }
        }
        // One transaction hides every child and then shows the target, so after it runs exactly
        // one child in fl_content is visible. An add committed just before by the listener is
        // queued ahead of this commit, so the target exists by the time show is applied.
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : mChildFragmentManager.getFragments()) {
                transaction.hide(fragment);
            }
            transaction.show(showFragment);
            transaction.commit();
        }
    }

    /**
     * Handles only the back image button; clicks from any other view id do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                // The parent is expected to be the ManagerFragment that owns the progress dialog
                // used in showFragment.
                Fragment parentFragment = getParentFragment();  // ManagerFragment
                if (parentFragment != null) {
                    // Saves and then clears the shared MemoryData before leaving, and only when a
                    // parent exists; with no parent the click does nothing.
                    MemoryData.getInstance().storageAndEmptying();
                    Fragment targetFragment = parentFragment.getParentFragment();
                    // If the grandparent implements I_Fragment, it decides how back navigation
                    // works. Otherwise the fragment manager that holds the parent is popped, and
                    // only when its back stack has an entry.
                    if (targetFragment != null && targetFragment instanceof I_Fragment) {
                        I_Fragment baseFragment = (I_Fragment) targetFragment;
                        baseFragment.onBackPressed();
                    } else {
                        FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            fragmentManager.popBackStack();
                        }
                    }
                }
            }
        }
    };


    /**
     * Each branch follows one pattern: look up the child by a fixed tag, and only when it is
     * absent create it and add it to fl_content under that same tag. Every tab is therefore built
     * once and reused with its state on later selections. The tag in findFragmentByTag and the tag
     * in add must stay identical, otherwise a new copy is added on every selection.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rdBtn_buy) {
                // Buy and sell share the OrderFragment class. The tag passed to newInstance and
                // used for lookup keeps them as two separate instances.
                OrderFragment orderFragment = (OrderFragment)
                        mChildFragmentManager.findFragmentByTag("OrderFragment_Buy");
                if (orderFragment == null) {
                    orderFragment = OrderFragment.newInstance("OrderFragment_Buy");
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            orderFragment, "OrderFragment_Buy").commit();
                }
                showFragment(orderFragment);
            } else if (checkedId == R.id.rdBtn_sell) {
                OrderFragment orderFragment = (OrderFragment)
                        mChildFragmentManager.findFragmentByTag("OrderFragment_Sell");
                if (orderFragment == null) {
                    orderFragment = OrderFragment.newInstance("OrderFragment_Sell");
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            orderFragment, "OrderFragment_Sell").commit();
                }
                showFragment(orderFragment);
            } else if (checkedId == R.id.rdBtn_withdraw_order) {
                WithDrawOrderFragment withDrawOrderFragment = (WithDrawOrderFragment)
                        mChildFragmentManager.findFragmentByTag("WithDrawOrderFragment");
                if (withDrawOrderFragment == null) {
                    withDrawOrderFragment = new WithDrawOrderFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            withDrawOrderFragment, "WithDrawOrderFragment").commit();
                }
                showFragment(withDrawOrderFragment);
            } else if (checkedId == R.id.rdBtn_holding) {
                HoldingFragment holdingFragment = (HoldingFragment)
                        mChildFragmentManager.findFragmentByTag("HoldingFragment");
                if (holdingFragment == null) {
                    holdingFragment = new HoldingFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            holdingFragment, "HoldingFragment").commit();
                }
                showFragment(holdingFragment);
            } else if (checkedId == R.id.rdBtn_query) {
                // The query button is shared. A missing key or a key up to 5 opens the trade query
                // page, and any higher key opens the trust query page. Example: key 9 opens
                // TrustQueryMainFragment.
                if (mFunctionKey == null || mFunctionKey.getKey() <= 5) {
                    QueryMainFragment queryMainFragment = (QueryMainFragment)
                            mChildFragmentManager.findFragmentByTag("QueryMainFragment");
                    if (queryMainFragment == null) {
                        queryMainFragment = new QueryMainFragment();
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                                queryMainFragment, "QueryMainFragment").commit();
                    }
                    showFragment(queryMainFragment);
                } else {
                    TrustQueryMainFragment trustQueryMainFragment = (TrustQueryMainFragment)
                            mChildFragmentManager.findFragmentByTag("TrustQueryMainFragment");
                    if (trustQueryMainFragment == null) {
                        trustQueryMainFragment = new TrustQueryMainFragment();
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content, trustQueryMainFragment,
                                "TrustQueryMainFragment").commit();
                    }
                    showFragment(trustQueryMainFragment);
                }
            } else if (checkedId == R.id.rdBtn_all_commodity) {
                // All-commodity and selected-commodity pages are two SellCommodityFragment
                // instances, told apart only by their tag.
                SellCommodityFragment allCommodityFragment = (SellCommodityFragment)
                        mChildFragmentManager.findFragmentByTag("SellCommodityFragment_All");
                if (allCommodityFragment == null) {
                    allCommodityFragment = SellCommodityFragment.newInstance("SellCommodityFragment_All");
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            allCommodityFragment, "SellCommodityFragment_All").commit();
                }
                showFragment(allCommodityFragment);
            } else if (checkedId == R.id.rdBtn_selected_commodity) {
                SellCommodityFragment selectedCommodityFragment = (SellCommodityFragment)
                        mChildFragmentManager.findFragmentByTag("SellCommodityFragment_Selected");
                if (selectedCommodityFragment == null) {
                    selectedCommodityFragment = SellCommodityFragment.newInstance("SellCommodityFragment_Selected");
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, selectedCommodityFragment
                            , "SellCommodityFragment_Selected").commit();
                }
                showFragment(selectedCommodityFragment);
            } else if (checkedId == R.id.rdBtn_trust_apply) {
                TrustApplyFragment trustApplyFragment = (TrustApplyFragment)
                        mChildFragmentManager.findFragmentByTag("TrustApplyFragment");
                if (trustApplyFragment == null) {
                    trustApplyFragment = new TrustApplyFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            trustApplyFragment, "TrustApplyFragment").commit();
                }
                showFragment(trustApplyFragment);
            } else if (checkedId == R.id.rdBtn_commodity_purchase) {
                // The purchase button is shared as well. Key 8 opens the trust commodity page and
                // any other key opens the issue commodity page. This branch reads mFunctionKey
                // directly, so it expects a key to have been supplied.
                if (mFunctionKey.getKey() == 8) {
                    TrustCommodityFragment trustCommodityFragment = (TrustCommodityFragment)
                            mChildFragmentManager.findFragmentByTag("TrustCommodityFragment");
                    if (trustCommodityFragment == null) {
                        trustCommodityFragment = new TrustCommodityFragment();
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                                trustCommodityFragment, "TrustCommodityFragment").commit();
                    }
                    showFragment(trustCommodityFragment);
                } else {
                    IssueCommodityFragment issueCommodityFragment = (IssueCommodityFragment)
                            mChildFragmentManager.findFragmentByTag("IssueCommodityFragment");
                    if (issueCommodityFragment == null) {
                        // The optional subscription object is read from this fragment's arguments
                        // only the first time the issue page is created. Without it, the page is
                        // built with the no-argument constructor.
                        IssueSubscribeVO subscribeVO = (IssueSubscribeVO) getArguments().getSerializable("issueSubscribeVO");
                        issueCommodityFragment = subscribeVO == null ? new IssueCommodityFragment() : IssueCommodityFragment.newInstance(subscribeVO);
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                                issueCommodityFragment, "IssueCommodityFragment").commit();
                    }
                    showFragment(issueCommodityFragment);
                }
            } else if (checkedId == R.id.rdBtn_purchase_record) {
                // Purchase and trade records for issues each get their own tagged query page and
                // are built on first selection like the other tabs.
                IssueOrderQueryFragment issueOrderFragment = (IssueOrderQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueOrderQueryFragment");
                if (issueOrderFragment == null) {
                    issueOrderFragment = new IssueOrderQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            issueOrderFragment, "IssueOrderQueryFragment").commit();
                }
                showFragment(issueOrderFragment);
            } else if (checkedId == R.id.rdBtn_trade_record) {
                IssueTradeQueryFragment issueTradeFragment = (IssueTradeQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueTradeQueryFragment");
                if (issueTradeFragment == null) {
                    issueTradeFragment = new IssueTradeQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            issueTradeFragment, "IssueTradeQueryFragment").commit();
                }
                showFragment(issueTradeFragment);
            } else if (checkedId == R.id.rdBtn_ratio_assign_query) {
                // Ratio-placement query and its trade record are separate tags, so switching
                // between them keeps both pages alive.
                IssueRatioAssignQueryFragment issueRatioAssignQueryFragment = (IssueRatioAssignQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueRatioAssignQueryFragment");
                if (issueRatioAssignQueryFragment == null) {
                    issueRatioAssignQueryFragment = new IssueRatioAssignQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, issueRatioAssignQueryFragment
                            , "IssueRatioAssignQueryFragment").commit();
                }
                showFragment(issueRatioAssignQueryFragment);
            } else if (checkedId == R.id.rdBtn_ratio_assign_trade_record) {
                IssueRatioAssignTradeQueryFragment issueRatioAssignTradeQueryFragment = (IssueRatioAssignTradeQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueRatioAssignTradeQueryFragment");
                if (issueRatioAssignTradeQueryFragment == null) {
                    issueRatioAssignTradeQueryFragment = new IssueRatioAssignTradeQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, issueRatioAssignTradeQueryFragment
                            , "IssueRatioAssignTradeQueryFragment").commit();
                }
                showFragment(issueRatioAssignTradeQueryFragment);
            } else if (checkedId == R.id.rdBtn_spec_assign_query) {
                // Spec-placement query and trade record follow the same one-instance-per-tag rule
                // as the ratio pages above.
                IssueSpecAssignQueryFragment issueSpecAssignQueryFragment = (IssueSpecAssignQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueSpecAssignQueryFragment");
                if (issueSpecAssignQueryFragment == null) {
                    issueSpecAssignQueryFragment = new IssueSpecAssignQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            issueSpecAssignQueryFragment, "IssueSpecAssignQueryFragment").commit();
                }
                showFragment(issueSpecAssignQueryFragment);
            } else if (checkedId == R.id.rdBtn_spec_assign_trade_record) {
                IssueSpecAssignTradeQueryFragment issueSpecAssignTradeQueryFragment = (IssueSpecAssignTradeQueryFragment)
                        mChildFragmentManager.findFragmentByTag("IssueSpecAssignTradeQueryFragment");
                if (issueSpecAssignTradeQueryFragment == null) {
                    issueSpecAssignTradeQueryFragment = new IssueSpecAssignTradeQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            issueSpecAssignTradeQueryFragment, "IssueSpecAssignTradeQueryFragment").commit();
                }
                showFragment(issueSpecAssignTradeQueryFragment);
            } else if (checkedId == R.id.rdBtn_delivery_apply) {
                // The tag "DeliveryApplyFragment" is not the class name
                // SimpleDeliveryApplyFragment. The lookup and the add use the same string, and
                // that is all the reuse depends on.
                SimpleDeliveryApplyFragment applyFragment = (SimpleDeliveryApplyFragment)
                        mChildFragmentManager.findFragmentByTag("DeliveryApplyFragment");
                if (applyFragment == null) {
                    applyFragment = new SimpleDeliveryApplyFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            applyFragment, "DeliveryApplyFragment").commit();
                }
                showFragment(applyFragment);
            } else if (checkedId == R.id.rdBtn_deliver_record) {
                // The delivery record button id is rdBtn_deliver_record, the same id the
                // preselection maps DeliveryRecord to, so the two must be kept in step.
                DeliveryQueryFragment queryFragment = (DeliveryQueryFragment)
                        mChildFragmentManager.findFragmentByTag("DeliveryQueryFragment");
                if (queryFragment == null) {
                    queryFragment = new DeliveryQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            queryFragment, "DeliveryQueryFragment").commit();
                }
                showFragment(queryFragment);
            } else if (checkedId == R.id.rdBtn_transfer_apply) {
                // Transfer apply and transfer record are the last two tabs. A checked id that
                // matches no branch leaves the current child shown.
                TransferApplyFragment applyFragment = (TransferApplyFragment)
                        mChildFragmentManager.findFragmentByTag("TransferApplyFragment");
                if (applyFragment == null) {
                    applyFragment = new TransferApplyFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            applyFragment, "TransferApplyFragment").commit();
                }
                showFragment(applyFragment);
            } else if (checkedId == R.id.rdBtn_transfer_record) {
                TransferQueryFragment queryFragment = (TransferQueryFragment)
                        mChildFragmentManager.findFragmentByTag("TransferQueryFragment");
                if (queryFragment == null) {
                    queryFragment = new TransferQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content,
                            queryFragment, "TransferQueryFragment").commit();
                }
                showFragment(queryFragment);
            }
        }
    };

}
