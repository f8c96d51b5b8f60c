/*
 * Inflates a row layout once and stores itself as the row view's tag; get recovers it from a
 * recycled row and updates the position. getView looks up child views by id on first use and
 * caches them in a SparseArray, and the setters return this so calls can be chained.
 */
package gnnt.MEBS.Sale.m6.adapter;

import android.content.Context;
import android.text.Layout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 列表行的视图缓存：行视图的 tag 保存本对象，子视图按 id 缓存
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, int layoutRes) {
		// With a null parent, the root element's layout attributes are not applied by a container
		// during inflation.
		mConvertView = LayoutInflater.from(context).inflate(layoutRes, null);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, int layoutRes, int position) {
		// A recycled convertView is assumed to carry a ViewHolder tag, since the tag is cast
		// directly.
		ViewHolder holder = convertView == null ? new ViewHolder(context, layoutRes) : (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// An id with no matching view caches null, and a later call searches again because null
		// reads as not cached.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	/**
	 * 文字显示不全时，点击以提示框显示全文
	 */
	public ViewHolder setToastWhenTooLong(int viewId, final Context context) {
		final TextView tv = getView(viewId);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Layout layout = tv.getLayout();
				// Only a last line with ellipsized characters means the text was cut; the layout
				// is null before the view has been laid out.
				if (layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
					Toast.makeText(context, tv.getText(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return this;
	}
}
