/*
 * Binds commodity rows for search results or search history, with a delete button in history mode,
 * a self-selection checkbox backed by MemoryData's list, and row clicks passed to a listener.
 * History is stored through SharedPreferenceUtils as an id string joined with ';' under the caller
 * tag, so each calling page keeps its own list. getHistory resolves those ids against the current
 * commodity list, saveHistory moves an item to the front, and row deletes write mList back as the
 * new history.
 */
package gnnt.MEBS.Sale.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索结果及搜索历史列表；历史按调用页面分别保存
 */
public class SearchCommodityAdapter extends CommonAdapter<CommodityBasicInfo> {
	private Context mContext;
	private String mCallerTag;
	private boolean mCanSelfSelect;
	private boolean mContainWillDelisting;
	private boolean mIsHistory;
	private OnItemClickListener mOnItemClickListener;
	private OnItemDeletedListener mOnItemDeletedListener;
	/**
	 * The same list object handed to the parent by setDataList, so removing from it in a delete
	 * click changes what the adapter shows.
	 */
	private List<CommodityBasicInfo> mList = new ArrayList<CommodityBasicInfo>();

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	public interface OnItemDeletedListener {
		void onDeleted(int listSize);
	}

	public SearchCommodityAdapter(Context context, int layoutRes, String callerTag) {
		super(context, layoutRes);
		mContext = context;
		mCallerTag = callerTag;
	}

	@Override
	public void convert(ViewHolder holder, final CommodityBasicInfo info, final int position) {
		holder.setText(R.id.tv_commodity_name, getFormatResult(info.getName(), Format.NONE));
		holder.setText(R.id.tv_commodity_id, getFormatResult(info.getId(), Format.NONE));
		// The delete button only appears in history mode, because a delete rewrites the stored
		// history.
		holder.getView(R.id.btn_delete).setVisibility(mIsHistory ? View.VISIBLE : View.GONE);
		holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the shared list, rewrites the stored ids, redraws, then reports the
				// remaining count to the listener.
				mList.remove(info);
				saveHistoryIDs(mList);
				notifyDataSetChanged();
				if (mOnItemDeletedListener != null) {
					mOnItemDeletedListener.onDeleted(mList.size());
				}
			}
		});
		final CheckBox cbSelect = holder.getView(R.id.cb_self_select);
		cbSelect.setVisibility(mCanSelfSelect ? View.VISIBLE : View.GONE);
		// The checkbox state is recomputed on every bind, since the row view may have been
		// recycled from another commodity.
		cbSelect.setChecked(MemoryData.getInstance().getSelfSelectionList().contains(info.getId()));
		cbSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selfList = MemoryData.getInstance().getSelfSelectionList();
				// When onClick runs, isChecked already shows the new state, so checked means add
				// (skipping an id already present) and unchecked means remove; the list is then
				// persisted through saveSelfSelection.
				if (cbSelect.isChecked()) {
					if (!selfList.contains(info.getId())) {
						selfList.add(info.getId());
					}
				} else {
					selfList.remove(info.getId());
				}
				MemoryData.getInstance().saveSelfSelection();
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(v, position);
				}
			}
		});
	}

	@Override
	public void setDataList(List<CommodityBasicInfo> datas) {
		// Null becomes an empty list, so delete and history writes never see a null mList.
		mList = datas == null ? new ArrayList<CommodityBasicInfo>() : datas;
		super.setDataList(mList);
	}

	public void clearData() {
		setDataList(null);
	}

	public void setWhetherCanSelfSelect(boolean canSelfSelect) {
		mCanSelfSelect = canSelfSelect;
	}

	public void setContainWillDelisting(boolean containWillDelisting) {
		mContainWillDelisting = containWillDelisting;
	}

	public void setWhetherIsHistory(boolean isHistory) {
		mIsHistory = isHistory;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemDeletedListener(OnItemDeletedListener listener) {
		mOnItemDeletedListener = listener;
	}

	/** 搜索历史（最近的在前），只含仍可选的商品 */
	public List<CommodityBasicInfo> getHistory() {
		List<CommodityBasicInfo> history = new ArrayList<CommodityBasicInfo>();
		String ids = new SharedPreferenceUtils(mContext).getHistoryCommodity(mCallerTag);
		if (!TextUtils.isEmpty(ids)) {
			// Ids not found in the current commodity list are dropped, so stale entries vanish on
			// read; order follows the stored string, e.g. "B;A;" gives B then A.
			List<CommodityBasicInfo> all = CommodityInfoUtil.getCommodityList(mContainWillDelisting);
			for (String id : ids.split(";")) {
				for (CommodityBasicInfo info : all) {
					if (info.getId().equals(id)) {
						history.add(info);
					}
				}
			}
		}
		return history;
	}

	public void saveHistory(CommodityBasicInfo info) {
		List<CommodityBasicInfo> history = getHistory();
		// Walks backwards so a removal does not shift indices not yet visited; any earlier copy is
		// removed before inserting at the front, so history A,B,C saving B becomes B,A,C.
		for (int i = history.size() - 1; i >= 0; i--) {
			if (history.get(i).getId().equals(info.getId())) {
				history.remove(i);
			}
		}
		history.add(0, info);
		saveHistoryIDs(history);
	}

	public void clearHistory() {
		new SharedPreferenceUtils(mContext).setHistoryCommodity("", mCallerTag);
	}

	private void saveHistoryIDs(List<CommodityBasicInfo> history) {
		// Each id is followed by ';', so A,B becomes "A;B;"; split in getHistory drops the
		// trailing empty piece.
		StringBuilder ids = new StringBuilder();
		for (CommodityBasicInfo info : history) {
			ids.append(info.getId()).append(';');
		}
		new SharedPreferenceUtils(mContext).setHistoryCommodity(ids.toString(), mCallerTag);
	}

	/**
	 * 商品代码、名称或名称拼音中含有 spelling 时为 true
	 */
	public boolean contains(CommodityBasicInfo info, String spelling) {
		// Id and pinyin are compared lower-cased, so "cu" matches id "CU01"; the name uses
		// spelling unchanged. A null spelling becomes "", which every id contains, so the result
		// is true before the name is checked.
		String key = spelling == null ? "" : spelling.toLowerCase();
		return info.getId().toLowerCase().contains(key)
				|| (info.getName() != null && info.getName().contains(spelling))
				|| (info.getSpelling() != null && info.getSpelling().toLowerCase().contains(key));
	}
}
