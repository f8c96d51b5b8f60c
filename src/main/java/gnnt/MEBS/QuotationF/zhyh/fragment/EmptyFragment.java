/*
 * Placeholder page for when there is no quotation market: a themed title bar above a centred
 * no-quotation message.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * 没有行情市场时的占位页面
 */
public class EmptyFragment extends Fragment {
    private static final String TITLE = "title";

    /**
     * The title goes into the fragment arguments, so it is still there when the system recreates
     * the fragment.
     */
    public static EmptyFragment newInstance(String title) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        // Missing arguments give an empty title.
        title.setText(getArguments() == null ? "" : getArguments().getString(TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundResource(R.color.hq_theme_color);
        // A width of -1 is MATCH_PARENT, and the 48 dp height is converted to pixels, for example
        // 96 px at density 2.
        root.addView(title, new LinearLayout.LayoutParams(-1, (int) (48 * getResources().getDisplayMetrics().density)));
        TextView empty = new TextView(getActivity());
        empty.setText(R.string.hq_no_quotation);
        empty.setGravity(Gravity.CENTER);
        // Zero height with weight 1 lets the message fill all the space below the title.
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
