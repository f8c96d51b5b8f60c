/*
 * Shows the settings screen: a title bar with a back icon and three buttons, each of which opens
 * another screen in the shared m6b_container. Each button adds its fragment, hides every fragment
 * the manager already holds and shows the new one, all in one transaction put on the back stack,
 * so back returns here. The change-user-info button first sends a registration-state query and
 * opens the editor only when that state is not "0"; a "0" state or a failed query ends in a
 * one-button dialog instead. Clicks go through OnViewClickListener, which spaces out clicks and
 * logs any exception the handler throws.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.userInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.ChangeFundPwdFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.ChangeUserInfoFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.UserTotalAssetFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;

import java.util.List;

/**
 * @description: 我的管理主界面
 */

public class FrameUserInfoFragment extends BaseFragment
{
	private Button mBtnUserTotalAsset,mBtnChangeUserInfo,mBtnChangeFundPwd;
	private ImageView mIvTitleBack;
	private TextView mTvTitleContent;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.m6b_user_info_main_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Binding runs here because the view returned by onCreateView is available at this point.
		bindViews(view);
	}

	private void bindViews(View view)
	{
		mIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
		mTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);

		mBtnUserTotalAsset = (Button) view.findViewById(R.id.m6b_btn_user_total_asset);
		mBtnChangeUserInfo = (Button) view.findViewById(R.id.m6b_btn_change_user_info);
		mBtnChangeFundPwd = (Button) view.findViewById(R.id.m6b_btn_change_fund_pwd);

		mBtnUserTotalAsset.setOnClickListener(onViewClickListener);
		mBtnChangeUserInfo.setOnClickListener(onViewClickListener);
		mBtnChangeFundPwd.setOnClickListener(onViewClickListener);

		// The back icon defers to the activity's back handling instead of removing this fragment
		// itself.
		mIvTitleBack.setOnClickListener(new OnViewClickListener()
		{
			@Override
			public void onClicke(View v)
			{
				getActivity().onBackPressed();
			}
		});

		mTvTitleContent.setText("设置");
	}

	/**
	 * One listener serves all three buttons and picks the screen by view id; any other id does
	 * nothing.
	 */
	private OnViewClickListener onViewClickListener = new OnViewClickListener()
	{
		@Override
		public void onClicke(View v)
		{
			if (v.getId() == R.id.m6b_btn_user_total_asset)
			{
				UserTotalAssetFragment userTotalAssetFragment = new UserTotalAssetFragment();

				// The fragment is added before showFragment so the hides and the show land in the
				// same transaction. Committing after addToBackStack means back undoes the add,
				// hides and show together and brings this screen back.
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.m6b_container, userTotalAssetFragment, userTotalAssetFragment.getClass().getName());
				showFragment(userTotalAssetFragment,fragmentTransaction);
				fragmentTransaction.addToBackStack(null).commit();


			} else if (v.getId() == R.id.m6b_btn_change_user_info)
			{
				// Opening the editor depends on the registration state, so that state is fetched
				// before the editor is shown.
				new PostThread(FrameUserInfoFragment.this)
				{

					@Override
					protected ReqVO runOnPost()
					{
						// The query carries the session id and user id held in MemoryData, read at
						// the moment the request is built.
						RegestInfoQueryReqVO regestInfoQueryReqVO = new RegestInfoQueryReqVO();
						regestInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
						regestInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
						return regestInfoQueryReqVO;
					}

					@Override
					protected void runOnUI(RepVO repVO, ReqVO reqVO)
					{
						RegestInfoQueryRepVO regestInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
						// A non-negative return code counts as success; a negative one shows the
						// server's message in the else branch.
						if (regestInfoQueryRepVO.getResult().getRetcode() >= 0)
						{
							String state = regestInfoQueryRepVO.getResult().getRegestState();

							// State "0" gets a dialog refusing the edit. Any other value,
							// including null, opens the editor, since "0".equals(null) is false.
							if ("0".equals(state))
							{
								DialogUtil.showDialog(getActivity(), "您已进行过签约，不能修改用户信息", DialogUtil.E_BtnType.SingleBtn);
							}
							else
							{
								ChangeUserInfoFragment changeUserInfoFragment = new ChangeUserInfoFragment();

								FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.add(R.id.m6b_container, changeUserInfoFragment, changeUserInfoFragment.getClass().getName());
								showFragment(changeUserInfoFragment,fragmentTransaction);

								fragmentTransaction.addToBackStack(null).commit();
							}
						}
						else
						{

							DialogUtil.showDialog(getActivity(), regestInfoQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
						}
					}
				};
			} else if (v.getId() == R.id.m6b_btn_change_fund_pwd)
			{
				ChangeFundPwdFragment changeFundPwdFragment = new ChangeFundPwdFragment();

				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.m6b_container, changeFundPwdFragment, changeFundPwdFragment.getClass().getName());
				showFragment(changeFundPwdFragment,fragmentTransaction);
				fragmentTransaction.addToBackStack(null).commit();
			}
		}

	};


	/**
	 * Queues a hide for every non-null fragment the manager holds, then a show for showFragment,
	 * without committing; the caller adds showFragment and commits. When getFragments returns null
	 * nothing is queued, so the added fragment appears without the old ones being hidden.
	 */
	public void showFragment(BaseFragment showFragment,FragmentTransaction fragmentTransaction)
	{
		List<Fragment> fragments = getFragmentManager().getFragments();

		if (fragments != null)
		{
			for (Fragment fragment : getFragmentManager().getFragments())
			{
				if (fragment != null)
				{
					fragmentTransaction.hide(fragment);
				}
			}
			// The show comes after the hides, so showFragment ends visible even if it is also in
			// the list.
			fragmentTransaction.show(showFragment);

		}
	}
}
