/*
 * Base list adapter that keeps a list of items, returns them by position, and builds each row
 * through a ViewHolder before passing it to the subclass's convert method. The setters and adders
 * swap or extend the list and then call notifyDataSetChanged so the list view redraws.
 * getFormatResult turns a raw value into display text by Format, with "--" for missing values.
 */
package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mDataList;
    private int mResourcesID;
    protected LinearLayout preDisplayLinearLayout;
    protected ImageView preImageView;
    protected int unfoldedPos = -1;

    public CommonAdapter(Context context, int resourcesId) {
        this.mContext = context;
        this.mResourcesID = resourcesId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, mResourcesID, position);
        // 第一项不显示分隔线
        View view = viewHolder.getConvertView().findViewById(R.id.line);
        if (view != null) {
            // Both branches are needed because row views are reused: a row first shown at position
            // 0 would otherwise keep its separator hidden at later positions.
            if (position == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    public void setDataList(List<T> datas) {
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> datas) {
        if (this.mDataList == null) {
            // With no list yet, the caller's list is adopted as is, so later adds and clears also
            // change the caller's list.
            this.mDataList = datas;
        } else {
            // The stored list must be modifiable; an unmodifiable or fixed-size list given to
            // setDataList makes addAll throw UnsupportedOperationException.
            this.mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addDataList(int i, List<T> datas) {
        if (this.mDataList == null) {
            // Here i is ignored; otherwise i must lie between 0 and the current size or addAll
            // throws IndexOutOfBoundsException.
            this.mDataList = datas;
        } else {
            this.mDataList.addAll(i, datas);
        }
        notifyDataSetChanged();
    }

    public void clearDataList() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getDataList() {
        if (mDataList == null) {
            // Creates an empty list on first call so callers never get null; no change
            // notification is sent for it.
            mDataList = new ArrayList<T>();
        }
        return mDataList;
    }

    public void setUnfoldedPos(int pos) {
        this.unfoldedPos = pos;
    }

    /**
     * 按格式转换显示文本，空值显示"--"
     */
    public String getFormatResult(Object obj, Format format) {

        String result = "--";
        // Null and values whose text is empty both keep "--".
        if (obj != null && !"".equals(obj.toString()) ) {

            if (format == Format.NONE) {
                result = obj.toString();
            }else if(format == Format.DOUBLE){
                // "12.500" gives 12.5 and "100.00" gives 100, since toPlainString avoids the 1E+2
                // form; non-numeric text throws NumberFormatException.
                BigDecimal bigDecimal = new BigDecimal(obj.toString());
                result = bigDecimal.stripTrailingZeros().toPlainString();
            }else if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
                // Double values are first rounded to two places with Arith.format; other types are
                // parsed from their text by StrConvertTool.strToDouble.
                if (obj instanceof Double) {
                    result = String.format(format.getInfo(),
                            Arith.format((Double.parseDouble(obj.toString())),2));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                }
            }else if (format == Format.DOUBLE0) {
                if (obj instanceof Double) {
                    result = String.format(format.getInfo(), Double.parseDouble(obj.toString()));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                }
            }else if (format == Format.YUAN1) {
                double tolorm = Double.parseDouble(obj.toString());
                // A zero amount shows as "--", e.g. "0.00" parses to 0 and lands here;
                // Double.parseDouble throws on non-numeric text.
                if (tolorm == 0) {
                    result = "--";
                } else {
                    if (obj instanceof Double) {
                        result = String.format(format.getInfo(), Arith.format(Double.parseDouble(obj.toString()),2));
                    } else {
                        result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                    }

                }
            }else if (format == Format.INTEGER) {
                if (obj instanceof Integer) {
                    result = String.format(format.getInfo(), (Integer) obj);
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToInt(obj.toString()));
                }
            } else if(format == Format.PERCENT){
                if (obj instanceof Integer) {
                    result = String.format(format.getInfo(),(Integer) obj);
                }else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                }
            }else {
                result = obj.toString();
            }
        }
        return result;
    }
}
