/*
 * Shows a pull-to-refresh list of trust issue plans loaded from the server, and lets the user
 * subscribe to one through a popup at the bottom of the screen. Each server call builds a request
 * VO with the user and session IDs from MemoryData and queues it as a CommunicateTask. The replies
 * to the commodity query, the maximum-quantity query and the purchase all arrive at one listener,
 * which branches on the reply type. The popup's content view and window are kept in fields because
 * that listener writes the maximum quantity into the popup and closes it after a purchase. A
 * purchase runs in this order: a row's button opens the popup and asks for the maximum quantity,
 * the typed quantity is checked locally, a confirmation dialog is shown, then the purchase request
 * is sent.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustCommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustPurchaseMaxQtyQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustPurchaseReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustCommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseMaxQtyQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class TrustCommodityFragment extends BaseFragment {
    /**
     * Content view of the popup that was inflated most recently. showPopupWindow replaces it on
     * each call, and the max-quantity reply writes into it.
     */
    private View mView;
    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;
    private CommodityListAdapter mAdapter;
    /**
     * The popup currently open, or null once the close icon has cleared it. It is replaced on each
     * showPopupWindow call and is dismissed again in onDestroy if it is still showing.
     */
    private PopupWindow mPopupWindow;
    public static final String TAG = TrustCommodityFragment.class
            .getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_trust_commodity, container, false);
        mLvCommodity = ((PullToRefreshListView) view.findViewById(R.id.lv_commodity));
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Until MemoryData reports that initialisation has finished, no query is sent, and
                // the pull indicator is ended right away so it does not keep spinning.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvCommodity.onRefreshComplete();
                    return;
                }
                // A pull-to-refresh sends dialog type 2, while initData and refresh send 0.
                updateData(2);
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_trust_commodity);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the one listener that handles the replies to all three request types sent from
        // this fragment.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Builds a fresh commodity query for each call and queues it. The reply is handled in the
     * TrustCommodityQueryRepVO branch of the listener.
     */
    private void updateData(int dialogType) {
        TrustCommodityQueryReqVO reqVO = new TrustCommodityQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Runs for every reply, including max-quantity and purchase replies, so any reply ends
            // a pull-to-refresh that is in progress.
            mLvCommodity.onRefreshComplete();
            if (repVO != null) {
                if (repVO instanceof TrustCommodityQueryRepVO) {
                    // Starts empty on every reply, so a null result, an error code or an empty
                    // server list all clear the adapter rather than leaving old rows in place.
                    List<TrustCommodityQueryRepVO.TrustCommodityInfo> dataList = new ArrayList<>();
                    TrustCommodityQueryRepVO queryRepVO = (TrustCommodityQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // A return code of zero or more counts as success here. A negative code
                        // shows the server's message and leaves the list empty.
                        if (queryRepVO.getResult().getRetcode()>=0) {
                            TrustCommodityQueryRepVO.TrustCommodityQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getTrustCommodityInfoList()!=null&&resultList.getTrustCommodityInfoList().size()>0) {
                                dataList.addAll(resultList.getTrustCommodityInfoList());
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    // The empty-state layout is shown only when no rows came back, whatever the
                    // reason.
                    if (dataList.size()==0){
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    mAdapter.setDataList(dataList);
                } else if (repVO instanceof TrustPurchaseRepVO) {
                    TrustPurchaseRepVO purchaseRepVO = (TrustPurchaseRepVO) repVO;
                    if (purchaseRepVO.getResult() != null) {
                        // When the purchase succeeds, the popup is closed before the server's
                        // message is shown. When it fails, the popup stays open until the user
                        // presses OK on the message, so the quantity can be corrected.
                        // mPopupWindow is not set to null on either path.
                        if (purchaseRepVO.getResult().getRetcode()>=0) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), purchaseRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), purchaseRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            }, null, -1).show();
                        }
                    }
                }else if (repVO instanceof TrustPurchaseMaxQtyQueryRepVO){
                    // Fills tv_max_able_qty in the popup with the maximum quantity, rounded to
                    // zero decimals. The issue-all button later copies this text into the quantity
                    // field.
                    TrustPurchaseMaxQtyQueryRepVO queryRepVO=(TrustPurchaseMaxQtyQueryRepVO)repVO;
                    if (queryRepVO.getResult() != null) {
                        if (queryRepVO.getResult().getRetcode()>=0) {
                            ((TextView) mView.findViewById(R.id.tv_max_able_qty)).setText(StrConvertTool.fmtDoublen(queryRepVO.getResult().getMaxQuantity(),0));
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Binds each TrustCommodityInfo to one row of R.layout.sm6_item_trust_commodity. The data
     * arrives through setDataList in the query-reply branch.
     */
    private class CommodityListAdapter extends CommonAdapter<TrustCommodityQueryRepVO.TrustCommodityInfo> {
        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final TrustCommodityQueryRepVO.TrustCommodityInfo info, int position) {
            // Falls back to the commodity ID when the name is null or empty, the same rule
            // showPopupWindow uses for its title field.
            String commodityName = info.getCommodityName();
            if (TextUtils.isEmpty(commodityName)) {
                commodityName = info.getCommodityID();
            }
            // Long names are shown in a toast via setToastWhenTooLong, since the row field may cut
            // them off.
            holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_trust_plan_id, getFormatResult(info.getTrustPlanID(), Format.NONE));
            holder.setText(R.id.tv_issue_price, getFormatResult(info.getIssuePrice(), Format.YUAN));
            holder.setText(R.id.tv_issue_qty, getFormatResult(info.getIssueQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_max_purchase_qty, getFormatResult(info.getMaxPurchaseQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_min_purchase_qty, getFormatResult(info.getMinPurchaseQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_min_purchase_change_qty, getFormatResult(info.getMinPurchaseChangeQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getIssueStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getIssueEndDate(), Format.NONE));

            // The listener keeps this row's info, which is final, so the popup opens for the plan
            // shown in this row even after the views are recycled.
            holder.getView(R.id.tv_purchase).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(info);
                }
            });
        }
    }


    /**
     * Inflates a new popup view on every call, then sends the max-quantity query for the plan
     * before the window is shown. The reply fills tv_max_able_qty in this view, because mView
     * already points at it.
     */
    protected void showPopupWindow(final TrustCommodityQueryRepVO.TrustCommodityInfo info) {
        mView = getActivity().getLayoutInflater().inflate(R.layout.sm6_ppw_purchase, null);
        TrustPurchaseMaxQtyQueryReqVO reqVO = new TrustPurchaseMaxQtyQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setTrustPlanID(info.getTrustPlanID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        MemoryData.getInstance().addTask(task);
        // The window is created as not focusable and then made focusable, so the quantity EditText
        // can take keyboard input.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set so that outside touches, which setOutsideTouchable enables,
        // can dismiss the window.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setAnimationStyle(R.style.DialogAnimBottom);
        // The popup resizes when the soft keyboard opens, so the input field and buttons stay
        // reachable.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(mLvCommodity, Gravity.BOTTOM, 0, 0);

        ((TextView) mView.findViewById(R.id.tv_commodity_id)).setText(info.getCommodityID());
        String commodityName = info.getCommodityName();
        if (TextUtils.isEmpty(commodityName)) {
            commodityName = info.getCommodityID();
        }
        ((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string.sm6_title_trust_issue_purchase));
        ((TextView) mView.findViewById(R.id.tv_commodity_name)).setText(commodityName);
        ((TextView) mView.findViewById(R.id.tv_issue_price)).setText(StrConvertTool.fmtDouble2(info.getIssuePrice()));
        ((TextView) mView.findViewById(R.id.tv_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getIssueQTY(),0));
        ((TextView) mView.findViewById(R.id.tv_min_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getMinPurchaseQTY(),0));
        ((TextView) mView.findViewById(R.id.tv_max_issue_qty)).setText(StrConvertTool.fmtDoublen(info.getMaxPurchaseQTY(),0));
        ((TextView) mView.findViewById(R.id.tv_min_change_qty)).setText(StrConvertTool.fmtDoublen(info.getMinPurchaseChangeQTY(),0));
        ((TextView) mView.findViewById(R.id.tv_start_date)).setText(info.getIssueStartDate());
        ((TextView) mView.findViewById(R.id.tv_end_date)).setText(info.getIssueEndDate());

        // The limits are parsed from the same zero-decimal text shown in the popup. For example, a
        // minimum of 100.0 becomes "100" and then 100, so the checks compare against the numbers
        // the user sees.
        final int minChangeSum=Integer.parseInt(StrConvertTool.fmtDoublen(info.getMinPurchaseChangeQTY(),0));
        final int minIssueSum=Integer.parseInt(StrConvertTool.fmtDoublen(info.getMinPurchaseQTY(),0));
        final int maxIssueSum=Integer.parseInt(StrConvertTool.fmtDoublen(info.getMaxPurchaseQTY(),0));

        ImageView ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        Button btnSubmit = (Button) mView.findViewById(R.id.btn_submit);
        Button btnIssueAll = (Button) mView.findViewById(R.id.btn_issue_all);
        final TextView tvMaxAble = (TextView) mView.findViewById(R.id.tv_max_able_qty);
        final EditText edtSum = (EditText) mView.findViewById(R.id.edt_issue_sum);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single listener serves the close icon, the submit button and the issue-all
                // button, and branches on the id of the view that was clicked.
                int id = v.getId();
                if (id == R.id.iv_close) {
                    mPopupWindow.dismiss();
                    // Cleared after closing, so a later purchase reply or onDestroy skips the
                    // dismiss on this window.
                    mPopupWindow = null;
                } else if (id == R.id.btn_submit) {
                    // The checks run in this order and stop at the first one that fails: empty,
                    // not positive, below the minimum, above the maximum, not a multiple of the
                    // minimum change. Each failure shows a message and puts focus back on the
                    // field.
                    if (TextUtils.isEmpty(edtSum.getText().toString())){
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_purchase_num_is_not_empty),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                    }else if (Integer.parseInt(edtSum.getText().toString())<=0){// 输入数量小于或等于零
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_no_zero),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                    }else if (Integer.parseInt(edtSum.getText().toString())<minIssueSum){// 输入小于最小认购量
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_d_zero),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                    }else if (Integer.parseInt(edtSum.getText().toString())>maxIssueSum){//输入大于最大认购量
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_x_max_issue),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                    } else if (Integer.parseInt(edtSum.getText().toString())%minChangeSum!=0){// 输入数量不为最小变动量的整数倍
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_min_change_sum),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                    }else {
                        // Passes the quantity on as the typed string, not as the parsed integer.
                        submit(info.getTrustPlanID(), info.getCommodityID(), edtSum.getText().toString());
                    }
                } else if (id == R.id.btn_issue_all) {
                    // Copies whatever tv_max_able_qty currently shows. If the max-quantity reply
                    // has not arrived yet, that is the text the layout started with.
                    edtSum.setText(tvMaxAble.getText().toString());
                }
            }
        };
        ivClose.setOnClickListener(onClickListener);
        btnSubmit.setOnClickListener(onClickListener);
        btnIssueAll.setOnClickListener(onClickListener);

    }

    /**
     * Asks for confirmation first. Only the positive button builds and queues the
     * TrustPurchaseReqVO, while cancel does nothing and leaves the popup open.
     */
    private void submit(final String trustPlanID, final String commodityID, final String quantity) {
        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_issue_confirm),
                getActivity().getString(R.string.sm6_ok), getActivity().getString(R.string.sm6_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrustPurchaseReqVO reqVO = new TrustPurchaseReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setTrustPlanID(trustPlanID);
                        reqVO.setCommodityID(commodityID);
                        reqVO.setPurchaseQTY(quantity);
                        CommunicateTask task = new CommunicateTask(TrustCommodityFragment.this, reqVO);
                        MemoryData.getInstance().addTask(task);
                    }
                }, null, -1).show();
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Only the REFRESH and SHOW types reload the list, using dialog type 0. Any other type is
        // ignored.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing, so its window is not left on screen after the
        // fragment is destroyed.
        if (mPopupWindow!=null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
