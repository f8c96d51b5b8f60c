/*
 * Test screen that launches each funds feature through M6FundsManagment. The session id, trader
 * id, market name and URL arrive as fragment arguments. Every tap on one of the seven labels
 * builds a TraderVO from them, initialises a new M6FundsManagment and asks it for the fragment of
 * the matching function key. That fragment is then added to sample_content_fragment on the back
 * stack while all others are hidden.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagment;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;

import java.util.List;

public class TestFunctionFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * These keys name the values read from getArguments in onViewCreated.
	 */
	public final static String SEEIONID = "sessionId";
	public final static String TRADERID = "traderId";
	public final static String MARKETNM = "marketNm";
	public static final String URL = "url";
	public static final String MARKETID = "marketId";
	private String mTraderId,mMarketNm,mUrl,mMarketId;
	private long mSessionId;
	private TextView mM6b_tv_functon_inout, mM6b_tv_functon_regest, mM6b_tv_functon_transfer, mM6b_tv_functon_fund_flow, mM6b_tv_functon_total_asset, mM6b_tv_functon_user_info,m6b_tv_functon_changet_pwd;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.m6b_fund_function, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		// getArguments must be non-null here. A missing session id reads as 0 and a missing string
		// as null.
		Bundle b = getArguments();
		mSessionId = b.getLong(SEEIONID);
		mTraderId = b.getString(TRADERID);
		mMarketNm = b.getString(MARKETNM);
		mUrl=b.getString(URL);
	}

	private void bindViews(View view)
	{
		mM6b_tv_functon_inout = (TextView) view.findViewById(R.id.m6b_tv_functon_inout);
		mM6b_tv_functon_regest = (TextView) view.findViewById(R.id.m6b_tv_functon_regest);
		mM6b_tv_functon_transfer = (TextView) view.findViewById(R.id.m6b_tv_functon_transfer);
		mM6b_tv_functon_fund_flow = (TextView) view.findViewById(R.id.m6b_tv_functon_fund_flow);
		mM6b_tv_functon_total_asset = (TextView) view.findViewById(R.id.m6b_tv_functon_total_asset);
		mM6b_tv_functon_user_info = (TextView) view.findViewById(R.id.m6b_tv_functon_user_info);
		m6b_tv_functon_changet_pwd = (TextView) view.findViewById(R.id.m6b_tv_functon_changet_pwd);


		mM6b_tv_functon_inout.setOnClickListener(this);
		mM6b_tv_functon_regest.setOnClickListener(this);
		mM6b_tv_functon_transfer.setOnClickListener(this);
		mM6b_tv_functon_fund_flow.setOnClickListener(this);
		mM6b_tv_functon_total_asset.setOnClickListener(this);
		mM6b_tv_functon_user_info.setOnClickListener(this);
		m6b_tv_functon_changet_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Each tap creates and initialises a new manager from the stored arguments; nothing is
		// kept between taps.
		M6FundsManagment m6FundsManagment = new M6FundsManagment();

		TraderVO traderVO = new TraderVO();
		traderVO.setTraderId(mTraderId);
		traderVO.setSessionID(mSessionId);
		traderVO.setMarketName(mMarketNm);
		m6FundsManagment.init(traderVO, mUrl, null,null);

		// Each label id maps to one function key. An unknown id, or a key for which the manager
		// returns null, leaves fragment null, and then nothing is added.
		Fragment fragment = null;
		if (v.getId() == R.id.m6b_tv_functon_inout)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.InOutMoney);

		}
		else if (v.getId() == R.id.m6b_tv_functon_regest)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.Regest);
		}
		else if (v.getId() == R.id.m6b_tv_functon_transfer)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.FundTransfer);
		}
		else if (v.getId() == R.id.m6b_tv_functon_fund_flow)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.FundFlow);
		}
		else if (v.getId() == R.id.m6b_tv_functon_total_asset)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.UserToatlAsset);
		}
		else if (v.getId() == R.id.m6b_tv_functon_user_info)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.ChangeUserInfo);
		} else if (v.getId() == R.id.m6b_tv_functon_changet_pwd)
		{
			fragment = m6FundsManagment.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.ChangeFundPwd);
		}


		if ( fragment != null)
		{
			addFragment(fragment);
		}
	}

	/**
	 * Hides every non-null fragment, shows showFragment and commits at once, without using the
	 * back stack. If getFragments returns null nothing is committed.
	 */
	public void showFragment(Fragment showFragment)
	{
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		List<Fragment> fragments = getFragmentManager().getFragments();

		if (fragments != null)
		{
			for (Fragment fragment : fragments)
			{
				if (fragment != null)
				{
					fragmentTransaction.hide(fragment);
				}
			}
			fragmentTransaction.show(showFragment);

			fragmentTransaction.commit();
		}
	}

	/**
	 * Hides every fragment already held, this one included, then adds the new fragment under its
	 * class name. The transaction goes on the back stack, so back removes the fragment and unhides
	 * the previous screens.
	 */
	private void addFragment(Fragment fragment)
	{
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		List<Fragment> fragments = getFragmentManager().getFragments();

		if (fragments != null)
		{
			for (Fragment fragment1 : getFragmentManager().getFragments())
			{
				if (fragment1 != null)
				{
					fragmentTransaction.hide(fragment1);
				}
			}
		}
		// The tag is the class name, so two fragments of one class added in turn share a tag.
		fragmentTransaction.add(R.id.sample_content_fragment, fragment, fragment.getClass().getName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
