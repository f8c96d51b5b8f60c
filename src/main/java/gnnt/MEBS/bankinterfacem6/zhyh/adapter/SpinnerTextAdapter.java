/*
 * Base adapter for one-line spinners. Subclasses supply only getText. The closed view and the
 * drop-down rows are both built by textView from two different layouts, and each layout must
 * contain m6b_spinner_drop_down_id.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.R;

import java.util.List;

/**
 * 显示一行文字的下拉框Adapter
 */
abstract class SpinnerTextAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;

    public SpinnerTextAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract String getText(T item);

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return textView(R.layout.bm6_spinner_operty_type_get_view, position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return textView(R.layout.bm6_spinner_operty_type_drop_down, position, parent);
    }

    private View textView(int layoutId, int position, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row. Inflating with attachToRoot
        // false applies the parent's layout params without adding the view to the parent.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.m6b_spinner_drop_down_id);
        tv.setText(getText(mList.get(position)));
        return view;
    }
}

