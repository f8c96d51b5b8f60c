/*
 * Full-screen commodity search that a caller opens with show and reads back through
 * OnResultListener. With an empty box the list shows the stored search history. Each text change
 * cancels the previous SearchTask and starts a new one, which filters mAllList on a background
 * thread and fills the adapter in onPostExecute. A tapped item is saved to history and the back
 * stack is popped. The id is handed to the listener only in onDestroy, so the caller learns the
 * choice when the fragment is torn down.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.SearchCommodityAdapter;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchFragment extends BaseFragment implements I_Fragment {
	public static final String TAG = "CommoditySearchFragment";
	private TextView mTvTitle;
	private ImageButton mImgBtnBack;
    /** 可搜索的品种列表*/
	private List<CommodityBasicInfo> mAllList = new ArrayList<>();
	private EditText mEdtCommodity;
	private ListView mLvCommodity;
	private ImageButton mImgBtnClear;

	private String mTag;
    /**是否包含即将下市品种*/
    private boolean mContainWillDelisting;
    /**最后选择的品种id*/
    private String mCommodityID;

    private SearchCommodityAdapter mAdapter;
    private SearchTask mCurSearchTask;
    /** 显示搜索历史记录的控件*/
	private TextView mTvHistory;
    /**清除历史纪录的控件*/
	private Button mBtnClear;
    /** 没有这个品种布局*/
	private LinearLayout mLlCommodityNo;

	/**
	 * Read only in onCreateView, so setWhetherCanSelfSelect must be called before the view is
	 * created to have any effect.
	 */
	private boolean mCanSelfSelect;
    private OnResultListener mOnResultListener;

	/**
	 * 搜索结果接口
	 */
	public interface OnResultListener{
		void onResult(String commodityID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTag = bundle.getString("tag");
            mContainWillDelisting = bundle.getBoolean("containWillDelisting");
		}
	}

	/**
	 * 进入搜索页面
	 * @param fm FragmentManager
	 * @param containWillDelisting 是否包含即将下市品种
	 * @param tag 调用页面的标识
	 * @return 搜索页面
	 */
	public static CommoditySearchFragment show(FragmentManager fm, boolean containWillDelisting, String tag) {
        // The existing fragment is returned unchanged, so a second show does not open another copy
        // or change its arguments.
        CommoditySearchFragment fragment = (CommoditySearchFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			Bundle bundle = new Bundle();
            bundle.putString("tag", tag);
            bundle.putBoolean("containWillDelisting", containWillDelisting);

			fragment = new CommoditySearchFragment();
			fragment.setArguments(bundle);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.sub_container, fragment, TAG);
			List<Fragment> fragmentList = fm.getFragments();
			if (fragmentList != null) {
				// Every visible fragment is hidden in the same transaction. Popping the back stack
				// later reverses the add and the hides together, which brings the caller back.
				for (Fragment f : fragmentList) {
					if (f == null) {
						continue;
					}
					// check whether this fragment is added to activity and maybe visible.
					if (f.isVisible()) {
						transaction.hide(f);
					}
				}
			}
			transaction.addToBackStack(TAG);
			transaction.commit();
			//设置当前显示为当前页面
            MemoryData.getInstance().setCurFragment(fragment);
		}
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sm6_fragment_commodity_search, container, false);

		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvHistory = (TextView) view.findViewById(R.id.tv_history);
		mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
		mImgBtnClear = (ImageButton) view.findViewById(R.id.imgBtn_search_clear);

		mEdtCommodity = (EditText) view.findViewById(R.id.edt_search);
		mEdtCommodity.addTextChangedListener(textWatcher);

		mLvCommodity = (ListView) view.findViewById(R.id.lv_search);
		mBtnClear = (Button) view.findViewById(R.id.btn_clear);
		mLlCommodityNo = (LinearLayout) view.findViewById(R.id.ll_commodity_no);

		mTvTitle.setText(R.string.sm6_title_search_commodity);
		mImgBtnBack.setVisibility(View.VISIBLE);

		mImgBtnBack.setOnClickListener(clickListener);
		mImgBtnClear.setOnClickListener(clickListener);
		mBtnClear.setOnClickListener(clickListener);

		mAdapter = new SearchCommodityAdapter(getActivity(), R.layout.sm6_item_commodity_search, mTag);
		// The adapter starts in history mode with the stored history. The header and clear button
		// appear only if that history is not empty.
		mAdapter.setWhetherCanSelfSelect(mCanSelfSelect);
		mAdapter.setOnItemClickListener(onItemClickListener);
		mAdapter.setOnItemDeletedListener(onItemDeletedListener);
        mAdapter.setContainWillDelisting(mContainWillDelisting);
		mLvCommodity.setAdapter(mAdapter);

		List<CommodityBasicInfo> history = mAdapter.getHistory();
		if (history.size() > 0) {
			mTvHistory.setVisibility(View.VISIBLE);
			mBtnClear.setVisibility(View.VISIBLE);
		}
		mAdapter.setWhetherIsHistory(true);
		mAdapter.setDataList(history);
		//加载品种列表
        mAllList = CommodityInfoUtil.getCommodityList(mContainWillDelisting);

		return view;
	}

	public void setWhetherCanSelfSelect(boolean whether) {
		mCanSelfSelect = whether;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when it popped an entry, telling the caller the back press was handled.
		if (mFragmentManager.getBackStackEntryCount() > 0) {
			mFragmentManager.popBackStack();
			return true;
		}
		return false;
	}

	/**
	 * 监听点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imgBtn_back) {
				if (mFragmentManager.getBackStackEntryCount() > 0) {
					mFragmentManager.popBackStack();
				}
			} else if (id == R.id.imgBtn_search_clear) {
				// Emptying the text fires textWatcher, which brings back the history list.
				mEdtCommodity.setText("");
			} else if (id == R.id.btn_clear) {
				// Clears both the stored history and the rows on screen, then hides the history
				// header, the clear button and the no-result layout.
				mAdapter.clearHistory();
				mAdapter.clearData();

				mBtnClear.setVisibility(View.GONE);
				mTvHistory.setVisibility(View.GONE);
                mLlCommodityNo.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void setTradePrice(String price) {
	}


	/**
	 * 搜索输入框的监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hides all result views first so nothing from the previous query stays shown while
			// the new task runs.
			mLlCommodityNo.setVisibility(View.GONE);
			mTvHistory.setVisibility(View.GONE);
			mBtnClear.setVisibility(View.GONE);
			mAdapter.clearData();
			if (mCurSearchTask != null) {
				// cancel(false) lets a running doInBackground finish, but a cancelled AsyncTask
				// does not call onPostExecute, so only the newest query fills the list.
				mCurSearchTask.cancel(false);
				mCurSearchTask = null;
			}
			mCurSearchTask = new SearchTask();
			mCurSearchTask.execute(s.toString());
		}
	};

	/**
	 * 搜索品种执行任务
	 */
	private class SearchTask extends AsyncTask<String, Void, List<CommodityBasicInfo>> {
        private String str;
		@Override
		protected List<CommodityBasicInfo> doInBackground(String... params) {
            List<CommodityBasicInfo> results = new ArrayList<>();
            // Saved in a field because onPostExecute needs the query to decide between history
            // mode and result mode.
            str = params[0];// 搜索品种
			if (TextUtils.isEmpty(str)) {
                //获取搜索历史记录
				results.addAll(mAdapter.getHistory());
				mAdapter.setWhetherIsHistory(true);
			} else {
				ChineseSpelling mChineseSpelling = ChineseSpelling.getInstance();
				if (!TextUtils.isEmpty(str)) {
					for (CommodityBasicInfo basicInfo : mAllList) {
						// The query is turned into its spelling with ChineseSpelling, and the
						// adapter's contains test matches each commodity against that spelling.
						mChineseSpelling.setResource(str);
						String en = mChineseSpelling.getSpelling();
						if (mAdapter.contains(basicInfo, en)) {
							results.add(basicInfo);
						}
					}
				}
				mAdapter.setWhetherIsHistory(false);
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<CommodityBasicInfo> result) {
			super.onPostExecute(result);

			// With an empty query the clear button is hidden and the header shows only when
			// history exists. Otherwise an empty result shows the no-result layout; for example, a
			// query that matches no commodity yields size 0 and that layout.
			if (TextUtils.isEmpty(str)) {
                //显示历史搜索记录
				mImgBtnClear.setVisibility(View.GONE);
				if (result.size() > 0) {
					mTvHistory.setVisibility(View.VISIBLE);
					mBtnClear.setVisibility(View.VISIBLE);
				}
			} else {
				mImgBtnClear.setVisibility(View.VISIBLE);
				if (result.size() == 0) {
					mLlCommodityNo.setVisibility(View.VISIBLE);
				}
			}
			mAdapter.setDataList(result);
		}
	}

	/**
	 * 品种列表点击监听
	 */
	private SearchCommodityAdapter.OnItemClickListener onItemClickListener = new SearchCommodityAdapter.OnItemClickListener() {
		@Override
		public void onClick(View v, int position) {
			CommodityBasicInfo info = (CommodityBasicInfo) mAdapter.getItem(position);
			// Saves the item to history before leaving. popBackStack only queues the pop, so
			// mCommodityID is set before onDestroy reads it.
			mAdapter.saveHistory(info);

			if (mFragmentManager.getBackStackEntryCount() > 0) {
				mFragmentManager.popBackStack();
			}
            mCommodityID = info.getId();
		}
	};

	/**
	 * 删除历史记录的监听
	 */
	private SearchCommodityAdapter.OnItemDeletedListener onItemDeletedListener = new SearchCommodityAdapter.OnItemDeletedListener() {
		@Override
		public void onDeleted(int listSize) {
			// When the last history row is deleted, listSize is 0 and the history header and clear
			// button disappear.
			if (listSize == 0) {
				mBtnClear.setVisibility(View.GONE);
				mTvHistory.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 设置搜索结果监听
	 */
	public void setOnResultListener(OnResultListener listener) {
		mOnResultListener = listener;
	}

	@Override
	public void refresh(ERefreshDataType refreshDataType) {
        //刷新品种列表和历史纪录
		if (refreshDataType == ERefreshDataType.REFRESH) {
            // Reloads the commodity list. Then it either reloads the history, if its header is
            // showing, or resets the same text. Resetting fires textWatcher and reruns the search
            // against the new list. For example, keyword "ab" is searched again and the cursor is
            // placed at 2.
            mAllList = CommodityInfoUtil.getCommodityList(mContainWillDelisting);
			if (mTvHistory.getVisibility() == View.VISIBLE) {
				List<CommodityBasicInfo> list = mAdapter.getHistory();
				mAdapter.setDataList(list);
			} else {
				String keyword = mEdtCommodity.getText().toString();
                mEdtCommodity.setText(keyword);
                mEdtCommodity.setSelection(keyword.length());
			}
		}
	}

	@Override
	public void onDestroy() {
		//退出将键盘隐藏
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
        // The result is delivered here rather than at the tap, so the caller gets it only after
        // this fragment has left.
        if (mOnResultListener != null) {
           mOnResultListener.onResult(mCommodityID);
        }
		super.onDestroy();
	}
}
