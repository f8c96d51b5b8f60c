/*
 * Adds an expandable extra-info panel per row to the inherited list adapter; the inherited fields
 * unfoldedPos, preDisplayLinearLayout and preImageView record which row is open, and they outlive
 * individual bind calls.
 */
package gnnt.MEBS.Sale.m6.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gnnt.MEBS.Sale.m6.R;

/**
 * 列表数据适配器：沿用交易管理模块的同名适配器，另加行的附加信息展开
 */
public abstract class CommonAdapter<T> extends gnnt.MEBS.TransactionManagement.zhyh.adapter.CommonAdapter<T> {

	public CommonAdapter(Context context, int resourcesId) {
		super(context, resourcesId);
	}

	/**
	 * 行点击时展开或收起附加信息，同一时间只展开一行
	 */
	public void setClickToShowExtraInfo(final int position, View convertView, final LinearLayout extra, final ImageView prompt) {
		// Rows are recycled, so the panel state is reset from unfoldedPos on every bind rather
		// than kept in the view; with unfoldedPos 3, only the row bound at position 3 shows its
		// panel.
		boolean unfolded = position == unfoldedPos;
		extra.setVisibility(unfolded ? View.VISIBLE : View.GONE);
		prompt.setImageResource(unfolded ? R.drawable.sm6_fold : R.drawable.sm6_unfold);
		if (unfolded) {
			preDisplayLinearLayout = extra;
			preImageView = prompt;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on a different row first collapses the panel that was open before,
				// keeping at most one row open.
				if (preDisplayLinearLayout != null && preDisplayLinearLayout != extra) {
					preDisplayLinearLayout.setVisibility(View.GONE);
					preImageView.setImageResource(R.drawable.sm6_unfold);
				}
				// Clicking the open row again closes it and sets unfoldedPos to -1, which matches
				// no position.
				if (unfoldedPos == position) {
					unfoldedPos = -1;
					extra.setVisibility(View.GONE);
					prompt.setImageResource(R.drawable.sm6_unfold);
				} else {
					unfoldedPos = position;
					extra.setVisibility(View.VISIBLE);
					prompt.setImageResource(R.drawable.sm6_fold);
				}
				preDisplayLinearLayout = extra;
				preImageView = prompt;
			}
		});
	}
}
