/*
 * Lists the stored trade accounts in two adapters: bound accounts for quick login and unbound
 * ones, both reloaded from shared preferences through TradeUtils. Each adapter reports changes to
 * dataSetObserver. When both lists are empty, that observer pushes a TradeLoginFragment to the
 * bottom of the stack. A login started with localBindLogin ends in loginSkip, which records the
 * session in MemoryData, unwinds the fragment stack and opens the trade main screen. A
 * "user_login" failure instead offers a confirm dialog that reopens login through
 * AppointTradeLoginFragment. Results from the account-binding activity come back through
 * onActivityResult and refresh the lists and the "open multi-account" button.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.MoreAcctBindActivity;
import gnnt.MEBS.TransactionManagement.zhyh.adapter.SelectBindTradeAdapter;
import gnnt.MEBS.TransactionManagement.zhyh.adapter.SelectNoBindTradeAdapter;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.IBindTraderViewsRefresh;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnClickListenerExt;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeLoginUtil;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 点击交易登录的时候调用这个
 */
public class SelectTradesLoginFragment extends CommonLoginFragment implements IBindTraderViewsRefresh {
    /**
     * Created on the thread that builds the fragment; traderFlowFail posts its dialog work through
     * it.
     */
    private Handler handler = new Handler();

    private ListView mLltradeBind;
    private ListView mLltradeNoBind;
    /**
     * Set by localBindLogin before a login starts, then used by loginSkip to store the protect
     * password and by skipTradePwdLogin to pass it on as "protect_pwd".
     */
    private String protectedPwd;
    protected ImageView mIvBack;
    protected TextView mTvTitleCenter;

    protected boolean isCanBind = true;//是否允许绑定 默认可以绑定
    private Button mBtnAddTrade;//增加交易账户按钮
    private TextView mOpenMoreTradeBind;//开启多账户交易功能按钮
    protected TextView mTvQuickLoginTitle;//快速登录标题

    public static final int requestCode = 706;//从交易列表界面绑定账户 需要通过startActivityForResult跳转到可绑定账户列表 和 新增账户界面

    //无验证的账户
    private List<TradeMangerVO> mTradeBindLocalList;
    /** 有验证的账户 **/
    private List<TradeMangerVO> mTradeNoBindLocalList;

    private SelectBindTradeAdapter mbindAdapter;
    private SelectNoBindTradeAdapter mNobindAdapter;

    private View mNoScrollviewTopArea;
    private View mNoScrollViewTop;
    private View mNoScrollViewBottom;

    private Dialog mDialogUmwrapAll; // 全部展开弹出框
    private Dialog mDialogSkipTraderPwdLogin; //跳过行情密码登陆对话框
    private Dialog mDialogForgetPwd; //无交易密码的账户 提示找回交易密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTradeBindLocalList = new Vector<TradeMangerVO>();
        mTradeNoBindLocalList = new Vector<TradeMangerVO>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_select_trades_list_login, container, false);
        mTvTitleCenter = (TextView) view.findViewById(R.id.t_title_center);
        mIvBack = (ImageView) view.findViewById(R.id.t_imgBtn_back);

        mNoScrollviewTopArea = view.findViewById(R.id.t_noScrollview_top_area);
        mNoScrollViewTop = view.findViewById(R.id.t_noScrollView_top);
        mNoScrollViewBottom = view.findViewById(R.id.t_noScrollView_bottom);
        mTvQuickLoginTitle = (TextView) view.findViewById(R.id.t_quick_login_title);
        mOpenMoreTradeBind = (TextView) view.findViewById(R.id.tm_tv_open_more_trade_bind);
        mLltradeBind = (ListView) view.findViewById(R.id.t_select_trades_bind);
        mLltradeNoBind = (ListView) view.findViewById(R.id.t_select_trades_nobind);
        mBtnAddTrade = (Button) view.findViewById(R.id.tm_btn_add_new_trade);

        mBtnAddTrade.setOnClickListener(onClickListener);
        mOpenMoreTradeBind.setOnClickListener(onClickListener);

        // The adapters are built before initTrades runs below, because initTrades calls
        // notifyDataSetChanged on both of them.
        initAdapter(isCanBind);
        mLltradeNoBind.setAdapter(mNobindAdapter);
        //根据情况显示  开启多账户交易功能的显示
        updateOpenMoreTradeBind();
        // These checks run after updateOpenMoreTradeBind, so they can only hide the button it may
        // have made visible, never show it.
        if (!isCanBind) {
            //不允许绑定时 不要显示开启多账户交易功能
            mOpenMoreTradeBind.setVisibility(View.GONE);
        }

        mTvTitleCenter.setText("交易");

        initTrades();

        displayBackBtn();
        // 不允许多账户登录时 隐藏开启多账户
        if (!MemoryData.getInstance().isAllowMultiTraderLogin()) {
            mOpenMoreTradeBind.setVisibility(View.GONE);
        }

        return view;
    }

    private void displayBackBtn() {
        // The back button appears only when FragmentsManager holds more than one fragment; with
        // one or none it is hidden and has no listener.
        int fragmentsCount = FragmentsManager.getInstance().Size();
        if (fragmentsCount > 1) {
            mIvBack.setVisibility(View.VISIBLE);
            mIvBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            mIvBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//重新显示时 没有绑定列表才收缩全部
            List<TradeMangerVO> binds = TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_bind_local");
            if (binds.size() == 0) {
                umwrapAll();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // On start, the bound list is collapsed only when no bound accounts are stored.
        List<TradeMangerVO> binds = TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_bind_local");
        if (binds.size() == 0) {
            umwrapAll();
        }
    }

    /**
     * Both adapters share the two list fields and this fragment. The unbound adapter also gets a
     * reference to the bound adapter. Both register the same observer, so a change to either list
     * can trigger deleteAllTradeGoLoginFragment.
     */
    protected void initAdapter(boolean isCanBind) {
        mbindAdapter = new SelectBindTradeAdapter(getActivity(), mTradeBindLocalList, SelectTradesLoginFragment.this,
                isCanBind);
        mbindAdapter.setFragmentManager(fragmentManager);

        mLltradeBind.setAdapter(mbindAdapter);

        mNobindAdapter = new SelectNoBindTradeAdapter(getActivity(), mTradeNoBindLocalList,
                SelectTradesLoginFragment.this, isCanBind);
        mNobindAdapter.setSelectBindTradeAdapter(mbindAdapter);
        mNobindAdapter.setFragmentManager(fragmentManager);

        mbindAdapter.registerDataSetObserver(dataSetObserver);
        mNobindAdapter.registerDataSetObserver(dataSetObserver);
    }

    public void updateOpenMoreTradeBind() {
        // Visibility example: with 3 unbound, 0 bound and multi-login allowed, the multi-account
        // button shows; with only 1 unbound, or any bound account, it is hidden. The unbound
        // section shows whenever at least one unbound account exists, and the quick-login title
        // shows whenever at least one bound account exists.
        List<TradeMangerVO> listBind = TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_bind_local");
        List<TradeMangerVO> listNoBind = TradeUtils.tradesQueryNOBindSharedPreferences(getActivity());
        // 未绑定账户至少两个，绑定中不存在账户，并且允许多账户登录
        if (listNoBind.size() >= 2 && listBind.size() == 0 && MemoryData.getInstance().isAllowMultiTraderLogin()) {
            mOpenMoreTradeBind.setVisibility(View.VISIBLE);
        } else {
            mOpenMoreTradeBind.setVisibility(View.GONE);
        }
        if (listNoBind.size() > 0) {
            mNoScrollViewBottom.setVisibility(View.VISIBLE);
            mNoScrollViewTop.setVisibility(View.VISIBLE);
            mNoScrollviewTopArea.setVisibility(View.VISIBLE);
        } else {
            mNoScrollViewBottom.setVisibility(View.GONE);
            mNoScrollViewTop.setVisibility(View.GONE);
            mNoScrollviewTopArea.setVisibility(View.GONE);
        }
        if (listBind.size() > 0) {
            mTvQuickLoginTitle.setVisibility(View.VISIBLE);
        } else {
            mTvQuickLoginTitle.setVisibility(View.GONE);
        }
    }

    public void initTrades() {
        // Both lists are refilled in place rather than replaced, because the adapters hold
        // references to these same List objects.
        mTradeBindLocalList.clear();
        mTradeNoBindLocalList.clear();
        mTradeBindLocalList.addAll(TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_bind_local"));
        if (mTradeBindLocalList.size() == 0) {
            mTradeBindLocalList.addAll(TradeUtils.tradesQuerySharedPreferences2(getActivity(), "trade_bind_local"));
        }
        mTradeNoBindLocalList.addAll(TradeUtils.tradesQueryNOBindSharedPreferences(getActivity()));
        // Only the bound notification reaches dataSetObserver. With zero bound and zero unbound accounts, a
        // TradeLoginFragment is added.
        mbindAdapter.notifyDataSetChanged();
        // Muting the observer for the unbound adapter's notification means the empty-list check
        // runs once per refresh, after both lists are already filled.
        mNobindAdapter.unregisterDataSetObserver(dataSetObserver);
        mNobindAdapter.notifyDataSetChanged();
        mNobindAdapter.registerDataSetObserver(dataSetObserver);
    }

    /**
     * 从绑定列表移到可绑定列表需要调用的方法
     */
    public void nobindTradesUpdate(final TradeMangerVO vo) {
        // The account is read back from the "trade_login_local" store by its unique tag, then the
        // list is re-sorted by TradeMangerVO's natural order. The notification reaches
        // dataSetObserver.
        TradeMangerVO localVO = TradeUtils.tradesQuerySharedPreferences(getActivity(), vo.getTradeUniqueTag(), "trade_login_local");
        mTradeNoBindLocalList.add(localVO);
        Collections.sort(mTradeNoBindLocalList);
        mNobindAdapter.notifyDataSetChanged();
    }

    /**
     * 从可绑定列表移到绑定列表需要调用的方法
     */
    public void bindTradesUpdate(TradeMangerVO vo) {
        // Same pattern as nobindTradesUpdate, but reading from the "trade_bind_local" store and
        // updating the bound adapter.
        TradeMangerVO localVO = TradeUtils.tradesQuerySharedPreferences(getActivity(), vo.getTradeUniqueTag(), "trade_bind_local");
        mTradeBindLocalList.add(localVO);
        Collections.sort(mTradeBindLocalList);
        mbindAdapter.notifyDataSetChanged();
    }

    /**
     * 可绑定账户列表页面和新增账户页面的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 706 is the code used when this fragment starts MoreAcctBindActivity. Result 707
        // means an account was bound and also hides the multi-account button, while 708 only
        // reloads the lists and button states. The 716/721 pair binds the unbound entry at the
        // position passed in the "appointBindPosititon" extra; a missing extra gives -1 and is
        // skipped.
        if (requestCode == SelectTradesLoginFragment.requestCode && resultCode == 707) {
            bindSuccessRefershView();
        } else if (requestCode == SelectTradesLoginFragment.requestCode && resultCode == 708) {
            initTrades();
            updateOpenMoreTradeBind();
        } else if (requestCode == 716 && resultCode == 721) {
            int position = data.getIntExtra("appointBindPosititon", -1);
            if (position >= 0) {
                mNobindAdapter.bind(position);
            }
        }
    }

    public void bindSuccessRefershView() {
        // The button is hidden first, and updateOpenMoreTradeBind below then applies the
        // stored-list rules on top of that.
        setOpenMoreTradeBind(false);
        initTrades();
        updateOpenMoreTradeBind();
    }

    public void localBindLogin(TradeMangerVO vo, String protectPwd) {
        // The password must be stored before the login starts, because loginSkip and
        // skipTradePwdLogin read it later in the same flow.
        protectedPwd = protectPwd;
        tradeLoginStart(vo);
    }


    @Override
    public void againDisplayProtectedFragment(String tradeUnique) {

    }

    /**
     * 绑定账户登录成功操作
     */
    @Override
    protected void loginSkip() {
        // The session is keyed by the account's unique tag, the same key the screens opened next
        // use to find it through "tradeTag".
        MemoryData.getInstance().getLoginTradesMap().put(mTraderVO.getTradeUniqueTag(), mTradeExtVO);
        if (protectedPwd != null) {
            MemoryData.getInstance().setProtectPwd(protectedPwd);
        }

        /** 返回到栈底 **/
        FragmentsManager.getInstance().backPressFragmentsManagerStack(fragmentManager, 0);

        TradeMainFragment tmf = new TradeMainFragment();
        // The inherited bundle is reused when present, so any arguments already in it are passed
        // on to TradeMainFragment as well.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("tradeTag", mTraderVO.getTradeUniqueTag());
        tmf.setArguments(bundle);

        // The same Bundle object was given to setArguments above, so the isLoadMode flag added
        // here still reaches tmf. In this branch the session ID and trade ID are copied to the
        // shared quotation trade VO before the trade-mode fragment is built and opened together
        // with tmf.
        if (MemoryData.getInstance().getQfMarketID() != null) {
            bundle.putBoolean("isLoadMode", true);
            TradeManagementInterface.getInstance().gethQTradeVO().setSession(mTradeExtVO.getSessonId());
            TradeManagementInterface.getInstance().gethQTradeVO().setTradeId(mTradeExtVO.getTradeVO().getTrade());
            TradeUtils.initTradeModeInterface(mTradeExtVO);
            Fragment tradeMode = TradeUtils.getTradeSystemFragment(mTradeExtVO, MemoryData.getInstance().getQFTradeMode());
            TradeUtils.loginTadeGoMode(fragmentManager, tmf, tradeMode);
        } else {
            TradeUtils.addFragmentShowOperty(tmf, fragmentManager, 0);
        }
    }

    public void setOpenMoreTradeBind(boolean isVis) {
        // The button is shown only if both the caller asks for it and multi-trader login is
        // allowed; otherwise it is hidden.
        if (isVis && MemoryData.getInstance().isAllowMultiTraderLogin()) {
            mOpenMoreTradeBind.setVisibility(View.VISIBLE);
        } else {
            mOpenMoreTradeBind.setVisibility(View.GONE);
        }
    }

    /**
     * Both the changed and invalidated callbacks do the same thing: when the two lists are both
     * empty, a TradeLoginFragment is added.
     */
    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            deleteAllTradeGoLoginFragment();
        }

        @Override
        public void onInvalidated() {
            deleteAllTradeGoLoginFragment();
        }
    };


    private View.OnClickListener onClickListener = new OnClickListenerExt() {
        @Override
        public void onClickT(View v) {
            int id = v.getId();
            if (id == R.id.t_select_trades_bind) {
                return;
            }
            if (id == R.id.tm_btn_add_new_trade) {// 新增交易
                TradeLoginFragment tlf = new TradeLoginFragment();
                tlf.setArguments(bundle);
                TradeUtils.addFragmentShowOperty(tlf, fragmentManager, 1);
            } else if (id == R.id.tm_tv_open_more_trade_bind) {// 开启多账户交易功能
                // Turning on multi-account needs at least one account in the "trade_login_local"
                // history; otherwise a toast is shown and no activity starts. The result comes
                // back with request code 706.
                List<TradeMangerVO> list = TradeUtils.tradesQuerySharedPreferences2(getActivity(),
                        "trade_login_local");
                if (list.size() == 0) {
                    Toast.makeText(getActivity(), "没有历史登录账户，不能开启多账户功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), MoreAcctBindActivity.class);
                getActivity().startActivityForResult(intent, requestCode);
            }
        }
    };

    /**
     * The same instance handles both the positive and the negative button. It acts only on the
     * dialog currently held in mDialogSkipTraderPwdLogin and ignores clicks from any other dialog.
     */
    private class SkipTradePwdLoginDialogOnclickListener implements DialogInterface.OnClickListener {
        private String traderTag;

        public SkipTradePwdLoginDialogOnclickListener(String traderTag) {
            this.traderTag = traderTag;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == mDialogSkipTraderPwdLogin) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    skipTradePwdLogin(traderTag);
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void refreshBindTraders() {
        umwrapAll();
    }

    public void umwrapAll() {
        // The null check covers calls made before initAdapter has created the bound adapter.
        if (mbindAdapter != null) {
            mbindAdapter.umwrapAll();
        }
    }

    @Override
    public void bindTradeLoginInputPwdLogin(TradeMangerVO vo, String protectPwd) {

    }

    /**
     * 用行情密码跳过交易密码  新增登录界面  直接跳转到 指定交易登录界面 并将行情密码 作为指定保护密码 位于 指定交易登录界面
     */
    public void skipTradePwdLogin(String traderTag) {
        // The account is looked up in the bound store by tag; if no match is found, nothing opens.
        // The local bundle shadows the inherited field, so the fragment gets only these two
        // arguments.
        TradeMangerVO mangerVO = TradeUtils.tradesQuerySharedPreferences(getActivity(), traderTag, "trade_bind_local");
        if (mangerVO != null) {

            AppointTradeLoginFragment atlf = new AppointTradeLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tradeTag", mangerVO.getTradeUniqueTag());
            bundle.putString("protect_pwd", protectedPwd);
            atlf.setArguments(bundle);
            TradeUtils.addFragmentShowOperty(atlf, fragmentManager, 1);
        }
    }

    /**
     * 交易登录返回错误信息
     *
     * @param protocolName 协议名称
     * @param retcode      错误标识
     * @param failMessage  错误信息
     */
    @Override
    public String traderFlowFail(String protocolName, Integer retcode, final String failMessage, final String traderTag) {
        // A non-null return code that TradeLoginUtil marks as an unstable network goes straight to
        // the parent handling. A null code skips this check.
        if (retcode != null) {
            int code = retcode.intValue();
            boolean isStable = TradeLoginUtil.isNetWorkstable(code);
            if (!isStable) {
                //网络不稳定时交由父类处理
                return super.traderFlowFail(protocolName, retcode, failMessage, traderTag);
            }
        }
        //用于处理无交易密码模式直接登录时候返回错误信息
        if (protocolName == null || protocolName.equals("user_login")) {
            // The dialog is built later through the handler. The getActivity check stops it from
            // being shown once the fragment has lost its activity. The method returns null for
            // this case, and other protocol names fall through to the parent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        mLoginProgressDialog.dismiss();
                        //跳过行情密码登陆弹出框
                        SkipTradePwdLoginDialogOnclickListener onClickListener = new SkipTradePwdLoginDialogOnclickListener(traderTag);
                        mDialogSkipTraderPwdLogin = DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(R.string.t_confirmDialogTitle),
                                failMessage + "\r\n" + getActivity().getString(R.string.tm_use_trader_pwd_login),
                                getActivity().getString(R.string.t_confirmDialogPositiveBtnName),
                                getActivity().getString(R.string.t_cancel), onClickListener, onClickListener, -1);
                        mDialogSkipTraderPwdLogin.show();
                    }
                }
            });
            return null;
        }
        return super.traderFlowFail(protocolName, retcode, failMessage, traderTag);


    }

    /**
     * 删除所有的fragment. 跳转到交易登录栈底下的那个交易登录界面。
     */
    private void deleteAllTradeGoLoginFragment() {
        // A TradeLoginFragment is added at index 0 only when both lists are empty. If either list
        // still has an account, this does nothing.
        if (mTradeBindLocalList.size() == 0 && mTradeNoBindLocalList.size() == 0) {
            TradeLoginFragment tlf = new TradeLoginFragment();
            TradeUtils.addFragmentShowOperty(tlf, fragmentManager, 0);
        }
    }

    /**
     * Returns the same list the unbound adapter shows, not a copy, so changes made by the caller
     * appear after that adapter is notified.
     */
    public List<TradeMangerVO> getTradeNoBindLocalList() {
        return mTradeNoBindLocalList;
    }
}
