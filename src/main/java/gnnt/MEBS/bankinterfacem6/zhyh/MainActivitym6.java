/*
 * Hosts the funds test screen in a single container and passes the launching intent's extras to it
 * as fragment arguments.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.bankinterfacem6.zhyh.test.TestFunctionFragment;

/**
 * 测试入口：TestLoginActivity 登录后打开，显示资金功能列表（TestFunctionFragment）
 */
public class MainActivitym6 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m6b_main_activity);
        // Adding the fragment only when there is no saved state avoids a second copy after
        // rotation, because the fragment manager restores the existing one. The class name serves
        // as the fragment tag.
        if (savedInstanceState == null) {
            TestFunctionFragment fragment = new TestFunctionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, fragment, fragment.getClass().getName()).commit();
        }
    }
}
