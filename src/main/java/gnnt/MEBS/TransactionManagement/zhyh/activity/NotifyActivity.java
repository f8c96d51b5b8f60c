/*
 * Shows one notification's title and its messages, read from the "title" string extra and the
 * "messages" list extra of the starting Intent.
 */
package gnnt.MEBS.TransactionManagement.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import gnnt.MEBS.TransactionManagement.zhyh.R;

import java.util.ArrayList;

/**
 * 点击消息通知后显示该标题下的全部消息
 */
public class NotifyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_activity_notify);
		// A missing messages list shows empty text; otherwise the messages are joined with a blank
		// line between them, so messages A and B show as A, a blank line, then B.
		ArrayList<String> messages = getIntent().getStringArrayListExtra("messages");
		((TextView) findViewById(R.id.tm_tv_notify_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tm_tv_notify_content)).setText(
				messages == null ? "" : TextUtils.join("\n\n", messages));
	}
}
