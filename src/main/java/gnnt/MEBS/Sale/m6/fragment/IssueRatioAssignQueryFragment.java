/*
 * Shows a pull-to-refresh list of ratio assignment records from the server, and lets the user
 * confirm a placement quantity for unconfirmed records in a bottom popup. Each request carries the
 * user and session IDs from MemoryData and is queued there as a CommunicateTask, and each response
 * comes back through one shared listener that branches on the response type. A list response fills
 * the adapter, a max-quantity response fills a label inside the popup, and a confirmation response
 * shows the server message and reloads the list on OK. The popup view is kept in mView, which
 * placement inflates before it queues the max-quantity request that later writes into it.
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
import android.widget.Toast;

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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueRatioAssignMaxQtyQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueRatioAssignQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueRatioAssignSureReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignMaxQtyQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioAssignSureRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueRatioAssignQueryFragment extends BaseFragment
{
  private CommodityListAdapter mAdapter;
  private LinearLayout mLlEmpty;
  private PullToRefreshListView mLvCommodity;
  private PopupWindow mPopupWindow;
  private View mView;
  public static final String TAG = "IssueRatioAssignQueryFragment";
  /**
   * Single receiver for all three response kinds; the instanceof checks pick the branch, and any
   * other RepVO type is ignored apart from stopping the refresh spinner.
   */
  private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
  {
    public void onReceiveRepVO(RepVO repVO)
    {
      // Called before the null check so the pull-to-refresh spinner stops even when no response
      // arrives.
      IssueRatioAssignQueryFragment.this.mLvCommodity.onRefreshComplete();
      if (repVO == null)
        return;
      if ((repVO instanceof IssueRatioAssignQueryRepVO))
      {
        List<IssueRatioAssignQueryRepVO.RatioAssignInfo> dataList = new ArrayList<>();
        IssueRatioAssignQueryRepVO queryRepVO = (IssueRatioAssignQueryRepVO)repVO;
        // When the result is null or the retcode is negative, dataList stays empty, so the empty
        // view is shown and the adapter is cleared of the previous rows.
        if (queryRepVO.getResult() != null)
          if (queryRepVO.getResult().getRetcode() >= 0L)
          {
            IssueRatioAssignQueryRepVO.IssueRatioAssignQueryResultList resultList = queryRepVO.getResultList();
            if ((resultList != null) && (resultList.getRatioAssignInfoList() != null) && (resultList.getRatioAssignInfoList().size() > 0))
              dataList.addAll(resultList.getRatioAssignInfoList());
            // Sorts by RatioAssignInfo's own natural ordering, so the display order depends on
            // that type's compareTo.
            Collections.sort(dataList);
          }
          else
          {
            DialogTool.createConfirmDialog(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
          }
        if (dataList.size() == 0)
          IssueRatioAssignQueryFragment.this.mLlEmpty.setVisibility(View.VISIBLE);
        else
          IssueRatioAssignQueryFragment.this.mLlEmpty.setVisibility(View.GONE);
        IssueRatioAssignQueryFragment.this.mAdapter.setDataList(dataList);
        return;
      }
      // Max-quantity branch: the value goes into the popup opened by placement, through the mView
      // it inflated, and is shown with zero decimals.
      if ((repVO instanceof IssueRatioAssignMaxQtyQueryRepVO))
      {
        IssueRatioAssignMaxQtyQueryRepVO queryRepVO = (IssueRatioAssignMaxQtyQueryRepVO)repVO;
        if (queryRepVO.getResult() != null)
        {
          if (queryRepVO.getResult().getRetcode() >= 0L)
          {
            ((TextView)IssueRatioAssignQueryFragment.this.mView.findViewById(R.id.tv_max_placement_sum)).setText(StrConvertTool.fmtDoublen(queryRepVO.getResult().getMaxAssignQTY(), 0));
            return;
          }
          // A negative retcode leaves the max label untouched and only shows the server's message.
          DialogTool.createConfirmDialog(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
          return;
        }
      }
      else if ((repVO instanceof IssueRatioAssignSureRepVO))
      {
        // Confirmation branch: the popup is already dismissed by the time this arrives, and the
        // message is shown for both success and failure.
        IssueRatioAssignSureRepVO queryRepVO = (IssueRatioAssignSureRepVO)repVO;
        if (queryRepVO.getResult() != null)
          DialogTool.createConfirmDialog(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialogInterface, int i)
            {
              // Pressing OK reloads the list so the confirmed record's status is refreshed.
              IssueRatioAssignQueryFragment.this.updateData(0);
            }
          }
          , null, -1).show();
      }
    }
  };

  /**
   * Wires the list, the empty view and the adapter, and registers the response listener; the list
   * is first loaded later through initData.
   */
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.sm6_fragment_issue_ratio_assign_query, container, false);
    this.mLvCommodity = ((PullToRefreshListView)view.findViewById(R.id.lv_commodity));
    this.mLlEmpty = ((LinearLayout)view.findViewById(R.id.ll_empty));
    this.mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    {
      public void onRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Pull-to-refresh is ignored until MemoryData reports its initialisation done, and
        // onRefreshComplete is still needed here or the spinner would keep spinning.
        if (!MemoryData.getInstance().initIsFinish())
        {
          IssueRatioAssignQueryFragment.this.mLvCommodity.onRefreshComplete();
          return;
        }
        // Manual refresh passes dialog type 2, while the other reloads pass 0.
        IssueRatioAssignQueryFragment.this.updateData(2);
      }
    });
    this.mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_ratio_assign_query);
    this.mLvCommodity.setAdapter(this.mAdapter);
    // Without this registration, responses to this fragment's CommunicateTasks would not reach the
    // listener above.
    setOnReceiveRepVOListener(this.onReceiveRepVOListener);
    return view;
  }

  public void initData()
  {
    super.initData();
    updateData(0);
  }

  /**
   * Builds the list query from the current user and session IDs; dialogType is only passed on to
   * the task.
   */
  private void updateData(int dialogType)
  {
    IssueRatioAssignQueryReqVO reqVO = new IssueRatioAssignQueryReqVO();
    reqVO.setUserID(MemoryData.getInstance().getUserID());
    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
    CommunicateTask task = new CommunicateTask(this, reqVO);
    task.setDialogType(dialogType);
    MemoryData.getInstance().addTask(task);
  }

  /**
   * Opens the placement popup for one record: inflates it, queues the max-quantity request, shows
   * the popup, then fills its fields from info. The entry field starts at the record's
   * pre-assigned quantity.
   */
  protected void placement(final IssueRatioAssignQueryRepVO.RatioAssignInfo info)
  {
    this.mView = getActivity().getLayoutInflater().inflate(R.layout.sm6_ppw_placement, null);
    IssueRatioAssignMaxQtyQueryReqVO reqVO = new IssueRatioAssignMaxQtyQueryReqVO();
    reqVO.setUserID(MemoryData.getInstance().getUserID());
    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
    reqVO.setAssignID(info.getAssignID());
    CommunicateTask task = new CommunicateTask(this, reqVO);
    MemoryData.getInstance().addTask(task);
    // Created non-focusable, then made focusable so the EditText can take input; the background
    // drawable is set so that touches outside can dismiss the popup.
    this.mPopupWindow = new PopupWindow(this.mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    this.mPopupWindow.setOutsideTouchable(true);
    this.mPopupWindow.setFocusable(true);
    this.mPopupWindow.setBackgroundDrawable(new PaintDrawable());
    this.mPopupWindow.setAnimationStyle(R.style.DialogAnimBottom);
    // The keyboard resizes the popup instead of covering the input field.
    this.mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Anchored to the list view only to get a window token; gravity BOTTOM with zero offsets
    // places it at the bottom of the screen.
    this.mPopupWindow.showAtLocation(this.mLvCommodity, Gravity.BOTTOM, 0, 0);
    TextView tvAssignID = (TextView)this.mView.findViewById(R.id.tv_assign_id);
    TextView tvCommodityID = (TextView)this.mView.findViewById(R.id.tv_commodity_id);
    TextView tvCommodityName = (TextView)this.mView.findViewById(R.id.tv_commodity_name);
    TextView tvStartDate = (TextView)this.mView.findViewById(R.id.tv_start_date);
    TextView tvEndDate = (TextView)this.mView.findViewById(R.id.tv_end_date);
    TextView tvPlacementSum = (TextView)this.mView.findViewById(R.id.tv_placement_sum);
    final EditText edtPlacementSum = (EditText)this.mView.findViewById(R.id.edt_placement_sum);
    tvAssignID.setText(info.getAssignID());
    tvCommodityID.setText(info.getCommodityID());
    tvCommodityName.setText(info.getCommodityName());
    tvStartDate.setText(info.getStartDate());
    tvEndDate.setText(info.getEndDate());
    tvPlacementSum.setText(StrConvertTool.fmtDoublen(info.getPreAssignQTY(), 0));
    edtPlacementSum.setText(StrConvertTool.fmtDoublen(info.getPreAssignQTY(), 0));
    Button btnCancel = (Button)this.mView.findViewById(R.id.btn_cancel);
    Button btnOk = (Button)this.mView.findViewById(R.id.btn_ok);
    btnCancel.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Clearing the field lets onDestroy skip a popup that was already closed.
        IssueRatioAssignQueryFragment.this.mPopupWindow.dismiss();
        IssueRatioAssignQueryFragment.this.mPopupWindow = null;
      }
    });
    btnOk.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // An empty entry is rejected before parsing, with focus returned to the field.
        if (TextUtils.isEmpty(edtPlacementSum.getText().toString()))
        {
          Toast.makeText(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_placement_num_is_not_empty), Toast.LENGTH_SHORT).show();
          edtPlacementSum.requestFocus();
          return;
        }
        // The entered amount may not exceed the pre-assigned quantity: with a pre-assigned
        // quantity of 100, entering 120 shows the toast, while 100 or 80 passes to the
        // confirmation dialog.
        if ((info.getPreAssignQTY() < Integer.parseInt(edtPlacementSum.getText().toString())))
        {
          Toast.makeText(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_placement_sum_too_small), Toast.LENGTH_SHORT).show();
          edtPlacementSum.requestFocus();
          return;
        }
        // A second, explicit confirmation is required before the placement request is sent.
        DialogTool.createConfirmDialog(IssueRatioAssignQueryFragment.this.getActivity(), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_confirm_dialog_title), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_placement_confirm), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_ok), IssueRatioAssignQueryFragment.this.getActivity().getString(R.string.sm6_cancel), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int i)
          {
            // The quantity is parsed again from the field as a long when the dialog is confirmed,
            // and the task is built with false as its third argument, unlike the other requests.
            IssueRatioAssignSureReqVO sureReqVO = new IssueRatioAssignSureReqVO();
            sureReqVO.setUserID(MemoryData.getInstance().getUserID());
            sureReqVO.setSessionID(MemoryData.getInstance().getSessionID());
            sureReqVO.setAssignID(info.getAssignID());
            sureReqVO.setAssignQuantity(Long.parseLong(edtPlacementSum.getText().toString()));
            CommunicateTask task = new CommunicateTask(IssueRatioAssignQueryFragment.this, sureReqVO, false);
            MemoryData.getInstance().addTask(task);
            // The popup is dismissed as soon as the request is queued; the result is reported
            // later by the listener's confirmation branch.
            IssueRatioAssignQueryFragment.this.mPopupWindow.dismiss();
            IssueRatioAssignQueryFragment.this.mPopupWindow = null;
          }
        }
        , null, -1).show();
      }
    });
  }

  /**
   * Only REFRESH and SHOW trigger a reload; any other refresh type is ignored.
   */
  public void refresh(ERefreshDataType refreshDataType)
  {
    if ((refreshDataType == ERefreshDataType.REFRESH) || (refreshDataType == ERefreshDataType.SHOW))
      updateData(0);
  }

  /**
   * Closes a popup that is still showing so it does not outlive the fragment.
   */
  public void onDestroy()
  {
    super.onDestroy();
    if ((this.mPopupWindow != null) && (this.mPopupWindow.isShowing()))
      this.mPopupWindow.dismiss();
  }

  /**
   * Binds each RatioAssignInfo to a row of the item layout, and gives unconfirmed rows an assign
   * button that opens the placement popup.
   */
  private class CommodityListAdapter extends CommonAdapter<IssueRatioAssignQueryRepVO.RatioAssignInfo>
  {
    public CommodityListAdapter(Context context, int resourcesID)
    {
      super(context, resourcesID);
    }

    /**
     * Rows are recycled, so every field, the assign button's visibility and its click listener are
     * set on each bind to match the current info.
     */
    public void convert(ViewHolder holder, final IssueRatioAssignQueryRepVO.RatioAssignInfo info, int position)
    {
      LinearLayout llOtherInfo = (LinearLayout)holder.getView(R.id.ll_other_info);
      ImageView imgPrompt = (ImageView)holder.getView(R.id.iv_prompt);
      // Hands the row position, row view, extra-info layout and prompt icon to
      // setClickToShowExtraInfo.
      setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);
      holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, IssueRatioAssignQueryFragment.this.getActivity());
      holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
      holder.setText(R.id.tv_assign_id, getFormatResult(info.getAssignID(), Format.NONE));
      holder.setText(R.id.tv_assign_plan_id, getFormatResult(info.getAssignPlanID(), Format.NONE));
      // Monetary fields use Format.YUAN, while quantities use Format.DOUBLE0.
      holder.setText(R.id.tv_assign_price, getFormatResult(info.getPrice(), Format.YUAN));
      holder.setText(R.id.tv_advance_assign_qty, getFormatResult(info.getPreAssignQTY(), Format.DOUBLE0));
      holder.setText(R.id.tv_advance_assign_hk, getFormatResult(info.getPreAssignPayment(), Format.YUAN));
      holder.setText(R.id.tv_advance_assign_fee, getFormatResult(info.getPreAssignFee(), Format.YUAN));
      holder.setText(R.id.tv_actual_assign_qty, getFormatResult(info.getActualAssignQTY(), Format.DOUBLE0));
      holder.setText(R.id.tv_assign_frozen_hk, getFormatResult(info.getFrozenAssignPayment(), Format.YUAN));
      holder.setText(R.id.tv_assign_frozen_fee, getFormatResult(info.getFrozenAssignFee(), Format.YUAN));
      // An isSure of 1 shows the placed text; any other value shows the not-placed text.
      holder.setText(R.id.tv_sure_assign, getFormatResult(info.isSure() == 1 ? IssueRatioAssignQueryFragment.this.getString(R.string.sm6_placement_yet) : IssueRatioAssignQueryFragment.this.getString(R.string.sm6_no_placement), Format.NONE));
      holder.setText(R.id.tv_register_date, getFormatResult(info.getRegisterDate(), Format.NONE));
      holder.setText(R.id.tv_create_time, getFormatResult(info.getCreateTime(), Format.NONE));
      holder.setText(R.id.tv_assign_start_date, getFormatResult(info.getStartDate(), Format.NONE));
      holder.setText(R.id.tv_assign_end_date, getFormatResult(info.getEndDate(), Format.NONE));
      // The assign button shows only when isSure is exactly 0, so a value other than 0 or 1 shows
      // the not-placed text with no button.
      if (info.isSure() == 0)
        holder.getView(R.id.tv_assign).setVisibility(View.VISIBLE);
      else
        holder.getView(R.id.tv_assign).setVisibility(View.GONE);
      // The listener captures this bind's info, so a recycled row opens the popup for the record
      // it shows now.
      holder.getView(R.id.tv_assign).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          IssueRatioAssignQueryFragment.this.placement(info);
        }
      });
    }
  }
}
