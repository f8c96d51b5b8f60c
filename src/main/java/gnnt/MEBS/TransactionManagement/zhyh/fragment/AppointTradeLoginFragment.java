/*
 * Login screen for one stored trade account, where the user only enters the trade password.
 * onCreate loads the account from shared preferences under "trade_login_local", using the
 * "tradeTag" argument, and onCreateView shows its market name, trade code and logo. The login
 * button checks the password is not empty, then getTradeMode puts it on the account and calls the
 * inherited tradeLoginStart. On success the inherited flow calls loginSkip, which registers the
 * session, re-encrypts the stored password of a bound account, and opens TradeMainFragment either
 * directly or together with a trade mode fragment.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnClickListenerExt;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.ImageLoaderUtil;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

public class AppointTradeLoginFragment extends CommonLoginFragment {
    /**
     * Taken from the runtime class, so a subclass gets its own name.
     */
    protected final String tag = this.getClass().getName();
    protected ImageView mIVTitleBack;
    protected Button mBtnAcctLogin;
    protected EditText mEdtBindTradePwd;
    protected Bundle bundle;
    protected TextView mTvTitleCenter;
    private TextView mTvMarket;
    private TextView mTvTradeCode;
    private ImageView mIvMarketLogo;
    /**
     * Set through setiAcctBindData and cleared in onDestroy; this class never calls it.
     */
    protected IAcctBindData iAcctBindData;


    public AppointTradeLoginFragment() {
    }

    /**
     * OnClickListenerExt delivers clicks to onClickT, and the handler picks the action by view id.
     */
    private View.OnClickListener onClickListener = new OnClickListenerExt() {
        @Override
        public void onClickT(View view) {
            int id = view.getId();
            if (id == R.id.tm_btn_more_trade_bind_login) {
                closeSoftInputKeyboard();
                // A null or zero-length password only shows a centred toast. Anything else starts
                // the login.
                if(mEdtBindTradePwd.getText()==null||mEdtBindTradePwd.getText().length()==0){
                    Toast toast = Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    getTradeMode();
                }
            } else if (id == R.id.t_imgBtn_back) {
                closeSoftInputKeyboard();
                getActivity().onBackPressed();
            }else if (id == R.id.btn_forgot_password) {
                //goForgotPasswordPage
                TradeManagementInterface.getInstance().getI_FrameworkInterface().goForgotPasswordPage(getActivity());
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The arguments must contain a Bundle, because getString is called on it directly.
        String tradeQual = bundle.getString("tradeTag");
        // onCreateView reads the market name, trade code and logo path from this account, so the
        // lookup has to find it.
        mTraderVO =  TradeUtils.tradesQuerySharedPreferences(getActivity(),tradeQual,"trade_login_local");
        // A new empty extension object, which loginSkip later stores in the login map under the
        // account's unique tag.
        mTradeExtVO = new TradeMangerExtVO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_more_acct_login, container, false);
        mIvMarketLogo = (ImageView) view.findViewById(R.id.tm_iv_market_logo);
        mBtnAcctLogin = (Button)view.findViewById(R.id.tm_btn_more_trade_bind_login);
        mEdtBindTradePwd = (EditText)view.findViewById(R.id.tm_edt_bind_trade_pwd);
        mBtnAcctLogin.setOnClickListener(onClickListener);
        mIVTitleBack = (ImageView) view.findViewById(R.id.t_imgBtn_back);
        mIVTitleBack.setVisibility(View.VISIBLE);
        mIVTitleBack.setOnClickListener(onClickListener);
        mTvTitleCenter = (TextView) view.findViewById(R.id.t_title_center);
        mTvTitleCenter.setText("登录");
        mTvMarket = (TextView) view.findViewById(R.id.tm_tv_market);
        mTvTradeCode = (TextView) view.findViewById(R.id.tm_tv_trade_code);

        //忘记密码
        view.findViewById(R.id.btn_forgot_password).setOnClickListener(onClickListener);

        mTvMarket.setText( mTraderVO.getMarketNm());
        mTvTradeCode.setText( mTraderVO.getTrade());
        ImageLoaderUtil.displayImage(getActivity(), mIvMarketLogo, mTraderVO.getMarketImgPath());

        mBtnAcctLogin.setText("登录");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the keyboard onto the password field on every resume, not just the first.
        forceOpenSoftKeyboard(getActivity(),mEdtBindTradePwd);
    }

    protected void getTradeMode() {

        // The password is copied from the field into the account just before the inherited login
        // starts.
        mTraderVO.setTradePwd(mEdtBindTradePwd.getText().toString());
        tradeLoginStart(mTraderVO);
    }

    @Override
    protected void loginSkip() {
        // Other screens look up the session in this map by trade tag, for example the
        // recommended-firm list through getCurrentTradeTag.
        MemoryData.getInstance().getLoginTradesMap().put(mTraderVO.getTradeUniqueTag(), mTradeExtVO);
        // 已绑定的交易账号，用保护密码加密保存交易密码
        TradeMangerVO bindVO = TradeUtils.tradesQuerySharedPreferences(getActivity(),mTraderVO.getTradeUniqueTag(),"trade_bind_local");
        // A "protect_pwd" argument wins and is also saved into MemoryData. Without it, the value
        // already in MemoryData is used.
        String protectPwd = bundle.getString("protect_pwd");
        if(protectPwd==null){
            protectPwd = MemoryData.getInstance().getProtectPwd();
        }else{
                MemoryData.getInstance().setProtectPwd(protectPwd);
        }
        if(bindVO!=null&&protectPwd!=null){
            // The plaintext is the trade code, a comma and the password, for example "1001,abc".
            // It is encrypted with the protect password as key and saved back under
            // "trade_bind_local" only when encode returns non-null.
            String  encodePwd=    DES.encode(mTraderVO.getTrade()+","+mEdtBindTradePwd.getText(), protectPwd);
            if(encodePwd!=null){
                bindVO.setTradePwd(encodePwd);
                TradeUtils.tradesInsertSharedPreferences(getActivity(), bindVO,"trade_bind_local");
            }
        }


        // Unwinds the login fragments on the inherited fragmentManager, with depth 0, before the
        // main fragment is added.
        FragmentsManager.getInstance().backPressFragmentsManagerStack(fragmentManager, 0);
        TradeMainFragment tmf = null;
        if(bundle==null){
            bundle=new Bundle();
        }
        // The incoming Bundle is reused, so protect_pwd also reaches TradeMainFragment, and
        // tradeTag is overwritten with the unique tag.
        bundle.putString("tradeTag", mTraderVO.getTradeUniqueTag());
        tmf= new TradeMainFragment();
        tmf.setArguments(bundle);
        if(MemoryData.getInstance().getQfMarketID()!=null) {//行情意向交易跳过
            // Set after setArguments, but on the same Bundle object, so TradeMainFragment still
            // sees the flag.
            bundle.putBoolean("isLoadMode", true);
            // When a quotation market id is set, the session id and trade code are copied into the
            // quotation trade VO before the trade mode fragment for getQFTradeMode is built. If
            // that fragment is null, nothing is shown.
            TradeManagementInterface.getInstance().gethQTradeVO().setSession(mTradeExtVO.getSessonId());
            TradeManagementInterface.getInstance().gethQTradeVO().setTradeId(mTradeExtVO.getTradeVO().getTrade());
            TradeUtils.initTradeModeInterface(mTradeExtVO);
            Fragment tradeMode = gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils.getTradeSystemFragment(mTradeExtVO, MemoryData.getInstance().getQFTradeMode());
            if(tradeMode!=null){
                TradeUtils.loginTadeGoMode(fragmentManager,tmf,tradeMode);
            }

        }else{
            // Without a quotation market id, TradeMainFragment is added on its own.
            TradeUtils.addFragmentShowOperty(tmf,fragmentManager,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iAcctBindData = null;
    }

    public void setiAcctBindData(IAcctBindData iAcctBindData) {
        this.iAcctBindData = iAcctBindData;
    }

    /**
     * Callback that takes a list position through refresh. Nothing in this class invokes it.
     */
    public interface IAcctBindData {
        public void refresh(int position);

    }
}
