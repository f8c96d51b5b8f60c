/*
 * Test entry activity. On create it starts a background thread that initialises
 * HttpCommunicateMemoryData and sends a UserLoginReqVO to the communicate URL from Constants. On a
 * non-negative return code it opens MainActivitym6 with session id, trader id, URL and market name
 * extras, then finishes. A negative code shows the server's message in a dialog on the UI thread.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.MainActivitym6;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

public class TestLoginActivity extends Activity
{
	/**
	 * The thread reads this URL both for the request and for the url extra.
	 */
	private String url=Constants.ZHYHCOMMUNICATE_URL;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			login();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void login()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					// An init failure is only printed; the login request is still sent.
					HttpCommunicateMemoryData.getInstance().init(TestLoginActivity.this);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				String userId = "testuser";
				final String pwd = "PASSWORD_PLACEHOLDER";
				final String ic = "IC_PLACEHOLDER";
				UserLoginReqVO userLoginReqVO = new UserLoginReqVO();
				userLoginReqVO.setUserID(userId);
				userLoginReqVO.setPassword(pwd);
				userLoginReqVO.setIC(ic);
				HTTPCommunicate httpCommunicate = new HTTPCommunicate(url);
				final UserLoginRepVO userLoginRepVO = (UserLoginRepVO) httpCommunicate.getResponseVO(userLoginReqVO);
				if (userLoginRepVO.getResult().getRetcode() >= 0)
				{
					// The extra names equal the argument keys TestFunctionFragment reads.
					Intent intent = new Intent();
					intent.putExtra("sessionId", userLoginRepVO.getResult().getRetcode());
					intent.putExtra("traderId", userId);
					intent.putExtra("url", url);
					intent.putExtra("marketNm", "出入金市场");
					intent.setClass(TestLoginActivity.this, MainActivitym6.class);
					startActivity(intent);

					finish();
				}
				else
				{
					// Dialogs need the UI thread, so the failure message is posted through
					// runOnUiThread; "" + turns a null message into "null".
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							DialogUtil.showDialog(TestLoginActivity.this,""+userLoginRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
						}
					});
				}
			}
		}.start();
	}
}
