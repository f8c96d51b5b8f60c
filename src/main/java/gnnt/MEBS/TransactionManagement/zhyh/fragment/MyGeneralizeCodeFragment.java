/*
 * Pageable list of recommended firms (user ID and name) for the currently logged-in trade account.
 * Pulling down reloads page 1 and pulling up requests the next page. updateData builds a query
 * from the session stored in MemoryData and queues a ComCommunicateTask to the report servlet.
 * Replies arrive in mOnReceiveRepVOListener, which either replaces or extends mDataList, switches
 * the empty view and hands the list to the adapter. mIsRefresh and mPageNo are shared between the
 * refresh listener and the reply handler, so the handler knows what the last request was.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.Task.ComCommunicateTask;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.RecommendfirmQueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.TransactionManagement.zhyh.util.IpUtil;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class MyGeneralizeCodeFragment extends BaseFragment {
    public static final String TAG = "MyGeneralizeCode";
    private Toast mToast;


    private ImageView mIvBack;
    private PullToRefreshListView mLvData;
    private LinearLayout mLlEmpty;

    private DataListAdapter mAdapter;
    /**
     * Page size sent as text in every query: 20 rows per request.
     */
    private String mPageCount = "20";
    /**
     * Last page requested. It is raised before a load-more request and lowered again when that
     * page brings nothing or fails.
     */
    private int mPageNo = 1;
    /**
     * True means the next reply replaces the list; false means it is appended.
     */
    private boolean mIsRefresh = true;
    private List<RecommendfirmQueryRepVO.RecommendfirmInfo> mDataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_fragment_my_generalize, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLvData = (PullToRefreshListView) view.findViewById(R.id.lv_data);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mIvBack = (ImageView) view.findViewById(R.id.imgBtn_back);


        // BOTH enables pull-down refresh and pull-up load-more.
        mLvData.setMode(PullToRefreshBase.Mode.BOTH);
        mLvData.setOnRefreshListener(mOnRefreshListener2);

        mAdapter = new DataListAdapter(getActivity(), R.layout.t_item_generalize);
        mLvData.setAdapter(mAdapter);



        mIvBack.setOnClickListener(mOnClickListener);
        // The listener is registered before the first request so that its reply is handled.
        setOnReceiveRepVOListener(mOnReceiveRepVOListener);

        // One toast is reused, and setText replaces its message before each show.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // The first load asks for page 1, with dialog type 0 passed to the task.
        updateData(mPageNo, 0);
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            mIsRefresh = true;
            mPageNo = 1;
            updateData(1, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mIsRefresh = false;
            // Pre-increment: from page 2 this requests page 3, and mPageNo is already 3 while the
            // reply is pending.
            updateData(++mPageNo, 0);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * type is the page number to request, and dialogType is forwarded to the task unchanged.
     */
    private void updateData(int type, int dialogType){
        // Needs a logged-in account stored under the current trade tag, because its trader id and
        // session id are read directly.
        TradeMangerExtVO tradeMangerExtVO = MemoryData.getInstance().getLoginTradesMap().get(MemoryData.getInstance().getCurrentTradeTag());
        RecommendfirmQueryReqVO queryReqVO = new RecommendfirmQueryReqVO();
        queryReqVO.setUserID(tradeMangerExtVO.getLoginProtocolReturnTraderId());
        queryReqVO.setSessionID(tradeMangerExtVO.getSessonId());
        queryReqVO.setPageCount(mPageCount);
        queryReqVO.setPageNO(String.valueOf(type));
        ComCommunicateTask task
                = new ComCommunicateTask(this, queryReqVO, false, IpUtil.getIP(tradeMangerExtVO.getLoginModeUrl()) + "/report-frontend/mobileHttpServlet");
        task.setDialogType(dialogType);
        // The task is queued through MemoryData, and its reply reaches mOnReceiveRepVOListener.
        MemoryData.getInstance().addTask(task);
    }

    private OnReceiveRepVOListener mOnReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Replies of any other type are ignored here.
            if(repVO instanceof RecommendfirmQueryRepVO){
                // The pull animation is ended for every reply of this type, including errors.
                mLvData.onRefreshComplete();
                RecommendfirmQueryRepVO queryRepVO = (RecommendfirmQueryRepVO) repVO;
                if(queryRepVO.getResult() != null){
                    // A non-negative retcode counts as success. A negative one shows the server's
                    // message in a confirm dialog.
                    if(queryRepVO.getResult().getRetcode() >= 0){
                        RecommendfirmQueryRepVO.RecommendfirmQueryResultList resultList = queryRepVO.getResultList();
                        if(resultList != null && resultList.getRecommendfirmInfoList() != null && resultList.getRecommendfirmInfoList().size() > 0){
                            if(mIsRefresh){
                                mDataList = resultList.getRecommendfirmInfoList();
                            }else{
                                mDataList.addAll(resultList.getRecommendfirmInfoList());
                            }
                        }else {
                            // Example: with pages 1 to 3 loaded, a pull-up asks for page 4. An
                            // empty reply sets mPageNo back to 3 and shows the no-more-data toast,
                            // while an empty refresh just clears the list.
                            if(mIsRefresh){
                                mDataList = new ArrayList<>();
                            }else{
                                mPageNo--;
                                mToast.setText("没有更多数据了");
                                mToast.show();
                            }
                        }
                    }else{
                        // Rolling back the page on a failed load-more makes the next pull-up retry
                        // the same page number.
                        if(!mIsRefresh){
                            mPageNo--;
                        }
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(R.string.t_confirmDialogTitle)
                                , queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.t_confirmDialogPositiveBtnName)
                                , "", null, null, -1).show();
                    }
                }

                // Runs after every reply of this type, so the empty view always matches the
                // current list.
                if(mDataList.size() == 0){
                    mLlEmpty.setVisibility(View.VISIBLE);
                }else {
                    mLlEmpty.setVisibility(View.GONE);
                }

                // The whole list is passed to the adapter each time, whether it was replaced or
                // appended.
                mAdapter.setDataList(mDataList);
            }
        }
    };


    private class DataListAdapter extends CommonAdapter<RecommendfirmQueryRepVO.RecommendfirmInfo>{

        public DataListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, RecommendfirmQueryRepVO.RecommendfirmInfo info, int position) {
            // Both columns go through getFormatResult with Format.NONE and show a toast when the
            // text is too long for its view.
            holder.setText(R.id.tv_trader_id, getFormatResult(info.getUserID(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_trader_id, getActivity());
            holder.setText(R.id.tv_trader_name, getFormatResult(info.getName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_trader_name, getActivity());
        }
    }
}
