/*
 * Shows the user's current holdings as a list and a row of totals, and reloads them from the
 * server on demand. updateData builds a HoldingQueryReqVO and queues a CommunicateTask; the
 * response comes back through onReceiveRepVOListener. The listener merges the new rows into the
 * previous list by commodity ID, drops rows whose holding and delivery quantities are both zero,
 * sorts them by ID and hands them to CommodityListAdapter. getTotalPL then sums the shown rows
 * into the totals. mLastUpdateTime carries the last server update time from one response into the
 * next request.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.HoldingQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HoldingFragment extends BaseFragment {
    public static final String TAG = "HoldingFragment";
    private PullToRefreshScrollView mSvRefresh;
    private TextView mTvTotalPL;
    private TextView mTvTotalMV;
    private TextView mTvTotalPLRatio;
    private ListView mLvCommodity;
    private LinearLayout mLlEmpty;
    /**
     * Rows currently shown; it is also the base that the next response is merged into, so a row
     * dropped here is gone until the server sends it again.
     */
    private ArrayList<HoldingQueryRepVO.M_HoldingInfo> mDataList = new
            ArrayList<HoldingQueryRepVO.M_HoldingInfo>();
    private CommodityListAdapter mAdapter;
    /**
     * Null until a response with a non-empty holding list arrives; it is sent back as the
     * request's update time.
     */
    private String mLastUpdateTime;
    /**
     * Guide overlay, shown only while the stored guide flag is set.
     */
    private LinearLayout mLlGuide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sm6_fragment_holding, container, false);
        this.mSvRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_refresh);
        this.mLvCommodity = (ListView) rootView.findViewById(R.id.lv_commodity);
        this.mTvTotalPL = (TextView) rootView.findViewById(R.id.tv_total_pl);
        this.mTvTotalPLRatio = (TextView) rootView.findViewById(R.id.tv_total_pl_ratio);
        this.mTvTotalMV = (TextView) rootView.findViewById(R.id.tv_total_mv);
        this.mLlGuide = (LinearLayout) rootView.findViewById(R.id.ll_guide1);
        this.mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // Pull-to-refresh only queries once MemoryData reports initialization finished; otherwise
        // it just stops the refresh animation so the view does not stay spinning.
        this.mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (!MemoryData.getInstance().initIsFinish()) {
                    mSvRefresh.onRefreshComplete();
                }else{
                    // Pull-to-refresh passes 2 as the dialog type, while initData and refresh pass
                    // 0.
                    updateData(2);
                }
            }
        });
        this.mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_holding);
        this.mLvCommodity.setAdapter(mAdapter);

        // Final so the guide click listener below can clear the same preference flag.
        final SharedPreferenceUtils spUtils=new SharedPreferenceUtils(getActivity());
        if (spUtils.isHoldingGuide()) {
            this.mLlGuide.setVisibility(View.VISIBLE);
        }

        this.mLlGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlGuide.setVisibility(View.GONE);
                // Hides the guide now and clears the stored flag through setHoldingGuide(false).
                spUtils.setHoldingGuide(false);
            }
        });

        // Registers the listener that turns a HoldingQueryRepVO response into list rows and
        // totals.
        this.setOnReceiveRepVOListener(onReceiveRepVOListener);

        return rootView;
    }

    /**
     * Runs the first holdings query after the base class has initialized.
     */
    @Override
    public void initData() {
        super.initData();

        updateData(0);
    }

    /**
     * Sends a holdings query for the logged-in user and session; isShowDialog is passed unchanged
     * to the task's setDialogType.
     */
    private void updateData(int isShowDialog) {
        HoldingQueryReqVO vo = new HoldingQueryReqVO();
        // The commodity ID is set to an empty string rather than a specific commodity.
        vo.setCommodityID("");
        vo.setUserID(MemoryData.getInstance().getUserID());
        vo.setSessionID(MemoryData.getInstance().getSessionID());
        // May be null on the first query, before any response has set mLastUpdateTime.
        vo.setUpdateTime(mLastUpdateTime);

        CommunicateTask task = new CommunicateTask(this, vo);
        task.setDialogType(isShowDialog);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Fills one item row per holding, including two action buttons whose visibility depends on the
     * commodity's state.
     */
    private class CommodityListAdapter extends CommonAdapter<HoldingQueryRepVO.M_HoldingInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);

        }

        @Override
        public void convert(ViewHolder viewHolder, final HoldingQueryRepVO.M_HoldingInfo item, int position) {
            int textColor=getTextColor(item.getHoldingPL());
            // Falls back to the raw commodity ID when the lookup returns an empty or null name.
            String commodityName= CommodityInfoUtil.getCommodityNameByID(item.getCommodityID());
            if(TextUtils.isEmpty(commodityName)){
                commodityName=item.getCommodityID();
            }

            viewHolder.setText(R.id.tv_commodity_name,getFormatResult(commodityName,Format.NONE));
            viewHolder.setTextColor(R.id.tv_commodity_name,textColor).
                    setToastWhenTooLong(R.id.tv_commodity_name,getActivity());

            viewHolder.setText(R.id.tv_commodity_id, getFormatResult(item.getCommodityID(),Format.NONE));
            viewHolder.setText(R.id.tv_holding_qty, getFormatResult(item.getHoldingQty(),Format.INTEGER));

            // Available quantity is holding minus both frozen amounts, e.g. holding 100,
            // order-frozen 30, limit-frozen 10 gives 60.
            int availableQTY = item.getHoldingQty() - item.getOrderFrozenQTY() - item.getLimitFrozenQTY();
            viewHolder.setText(R.id.tv_available_qty,getFormatResult(availableQTY,Format.INTEGER));

            viewHolder.setText(R.id.tv_holding_average_price, getFormatResult(item.getHoldingAveragePrice(),Format.YUAN));
            viewHolder.setText(R.id.tv_mv, getFormatResult(item.getMV(),Format.YUAN));
            viewHolder.setText(R.id.tv_holding_sum,getFormatResult(item.getHoldingSum(),Format.YUAN));
            viewHolder.setText(R.id.tv_order_frozen_qty, getFormatResult(item.getOrderFrozenQTY(),Format.INTEGER));
            viewHolder.setText(R.id.tv_limit_frozen_qty, getFormatResult(item.getLimitFrozenQTY(),Format.INTEGER));
            viewHolder.setText(R.id.tv_delivery_qty, getFormatResult(item.getDeliveryQTY(),Format.INTEGER));
            viewHolder.setText(R.id.tv_holding_pl,getFormatResult(item.getHoldingPL(),Format.YUAN)).setTextColor(R.id.tv_holding_pl
                    , textColor);

            // Stays 0.0 when the holding sum is zero or negative, which avoids dividing by zero.
            // For example, PL 50 on a sum of 1000 gives 50 / 1000 * 100 = 5.0 percent.
            double newProfitAndLossRatio=0.0;
            //持仓盈亏比=持仓盈亏/持仓金额*100
            if(item.getHoldingSum() > 0){
                newProfitAndLossRatio= item.getHoldingPL() / item.getHoldingSum() * 100;
            }
            viewHolder.setText(R.id.tv_new_price_ratio,getFormatResult(newProfitAndLossRatio,Format.PERCENT)).setTextColor
                    (R.id.tv_new_price_ratio, getTextColor(newProfitAndLossRatio));

            // Looks up the commodity by ID in the shared commodity map to decide whether the row's
            // buttons apply.
            final CommodityQueryRepVO.M_CommodityInfo commodityInfo=(CommodityQueryRepVO
                    .M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(item.getCommodityID());
            // INVISIBLE rather than GONE keeps the buttons' space, so rows keep the same layout.
            // Status 0 is the only tradable case.
            if(commodityInfo==null|| commodityInfo.getStatus()!=0){//商品不存在或状态不可交易时隐藏按钮
                viewHolder.getView(R.id.tv_order).setVisibility(View.INVISIBLE);
                viewHolder.getView(R.id.tv_quotation).setVisibility(View.INVISIBLE);
            }else{
                viewHolder.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                if(!MemoryData.getInstance().isHaveQuotation()){//没有第三方行情时，不显示行情按钮
                    viewHolder.getView(R.id.tv_quotation).setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.getView(R.id.tv_quotation).setVisibility(View.VISIBLE);
                }
            }

            // The order button switches the parent MainFragment to its sell tab and stores this
            // commodity ID for selling. It assumes the parent fragment is a MainFragment.
            viewHolder.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainFragment mainFragment= (MainFragment) getParentFragment();
                    RadioButton rbSell=(RadioButton) mainFragment.getView().findViewById(R.id.rdBtn_sell);
                    rbSell.setChecked(true);
                    MemoryData.getInstance().setCommodityIDForSell(item.getCommodityID());
                }
            });
            // The quotation button opens the framework's quote screen for this commodity and
            // market. It does nothing if the framework or quotation interface is null, and any
            // exception is only logged.
            viewHolder.getView(R.id.tv_quotation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        I_FrameworkInterface frameworkInterface=MemoryData.getInstance().getFrameworkInterface();
                        if(frameworkInterface!=null) {
                            I_QuotationInterface quotationInterface = frameworkInterface
                                    .getQuotationInterfaceDao();
                            if(quotationInterface!=null) {
                                CommodityVO comm=new CommodityVO();
                                comm.setCommodityId(item.getCommodityID());
                                comm.setMarketId(MemoryData.getInstance().getMarketID());
                                comm.setTradeMode(10);
                                quotationInterface.gotoCommodityQuote(HoldingFragment.this.mContext, comm);
                            }
                        }
                    } catch (Exception e) {
                        GnntLog.e("errorMessage", e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Handles every response delivered to this fragment; only non-null HoldingQueryRepVO instances
     * update the list.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener=new
            OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Ends the pull-to-refresh animation first, so it stops even when the response is
            // ignored.
            mSvRefresh.onRefreshComplete();
            if(null==repVO||!(repVO instanceof HoldingQueryRepVO)){
                return ;
            }
            // A shallow copy of the current rows is the merge target, and it is restored unchanged
            // whenever the response carries no usable data.
            List<HoldingQueryRepVO.M_HoldingInfo> destHoldingInfoList = (List<HoldingQueryRepVO.M_HoldingInfo>)
                    mDataList.clone();
            // Cleared before the branches below; each branch refills it, either from the previous
            // rows or from the merged result.
            mDataList.clear();
            HoldingQueryRepVO holdingQueryRepVO = (HoldingQueryRepVO) repVO;
            //判断返回状态信息
            if(holdingQueryRepVO.getResult() != null) {
                // A negative return code shows the server message in a dialog and keeps the
                // previous rows on screen.
                if(holdingQueryRepVO.getResult().getRetcode() < 0){//返回错误结果信息
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                            holdingQueryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "",
                            null, null, -1).show();
                    mDataList.addAll(destHoldingInfoList);
                }else{
                    HoldingQueryRepVO.HoldingQueryResultList resultList = holdingQueryRepVO.getResultList();
                    // An empty or missing list keeps the previous rows and leaves mLastUpdateTime
                    // unchanged.
                    if(resultList!=null && resultList.getHoldingInfoList()!=null && resultList.getHoldingInfoList().size()>0) {
                        mLastUpdateTime=holdingQueryRepVO.getResult().getUpdateTime();

                        List<HoldingQueryRepVO.M_HoldingInfo> newHoldingInfoList = resultList.getHoldingInfoList();
                        //合并新返回的持仓数据
                        mergeHoldingInfoList(newHoldingInfoList, destHoldingInfoList);
                        //显示数量不为0的
                        for(int i=0;i<destHoldingInfoList.size();i++){
                            // Rows with both holding and delivery quantity at zero are skipped.
                            // They leave mDataList, so they are not in the next merge base either.
                            if(destHoldingInfoList.get(i).getHoldingQty() == 0
                                    && destHoldingInfoList.get(i).getDeliveryQTY() == 0){
                                continue;
                            }
                            mDataList.add(destHoldingInfoList.get(i));
                        }
                        //list按商品代码排序
                        Collections.sort(mDataList,comparator);
                    }else{
                       // No new rows arrived, so the previous rows are restored as they were.
                       mDataList.addAll(destHoldingInfoList);
                    }
                }
            }else{
                // With no result object at all, the previous rows are kept.
                mDataList.addAll(destHoldingInfoList);
            }
            // The empty placeholder follows the final row count, whichever branch filled the list.
            if(mDataList.size()==0){
                mLlEmpty.setVisibility(View.VISIBLE);
            }else{
                mLlEmpty.setVisibility(View.GONE);
            }
            // Totals are computed from the same list that was just handed to the adapter.
            mAdapter.setDataList(mDataList);
            getTotalPL();
        }
    };

    /**
     * Orders rows by commodity ID using plain String ordering, so "10" sorts before "9".
     */
    private Comparator<HoldingQueryRepVO.M_HoldingInfo> comparator = new Comparator<HoldingQueryRepVO.M_HoldingInfo>() {
        @Override
        public int compare(HoldingQueryRepVO.M_HoldingInfo lhs, HoldingQueryRepVO.M_HoldingInfo rhs) {
            return lhs.getCommodityID().compareTo(rhs.getCommodityID());
        }
    };

    /**
     * Chooses a color from the sign of the value's string form parsed as a double: red above zero,
     * green below, black for zero or an empty string.
     */
    private int getTextColor(Object vo){
        if(!TextUtils.isEmpty(vo.toString())){
            if (Double.parseDouble(vo.toString()) > 0) {
                return getResources().getColor(R.color.sm6_text_color_red);
            }else if(Double.parseDouble(vo.toString()) < 0){
                return getResources().getColor(R.color.sm6_text_color_green);
            }
        }
        return getResources().getColor(R.color.sm6_black);
    }

    /**
     * 将新的持仓信息合并到目标列表，商品代码相同的替换，否则追加
     *
     * @param newHoldingInfoList 新返回的持仓信息
     * @param destHoldingInfoList 合并目标列表
     */
    private synchronized void mergeHoldingInfoList(List<HoldingQueryRepVO.M_HoldingInfo> newHoldingInfoList,
                                             List<HoldingQueryRepVO.M_HoldingInfo> destHoldingInfoList) {
        // For each new row, the first row in the target with the same commodity ID is replaced;
        // otherwise the new row is appended. For example, target [A, B] and new [B', C] gives [A,
        // B', C].
        for(int i=0;i<newHoldingInfoList.size();i++){
            boolean isContain=false;
            for(int j=0;j<destHoldingInfoList.size();j++){
                if(newHoldingInfoList.get(i).getCommodityID()
                        .equals(destHoldingInfoList.get(j).getCommodityID())){
                    destHoldingInfoList.set(j,newHoldingInfoList.get(i));
                    isContain=true;
                    break;
                }
            }
            if(!isContain){
                destHoldingInfoList.add(newHoldingInfoList.get(i));
            }
        }
    }

    /**
     * 计算合计浮动盈亏
     */
    private void getTotalPL(){
        // Sums PL, holding sum and market value over the shown rows. The ratio is total PL over
        // total holding sum, e.g. PL 50 and -20 on sums 1000 and 500 gives 30 / 1500 * 100 = 2.0.
        if(mDataList.size() > 0){
            double totalLP = 0.0;
            double totalHoldingSum = 0.0;
            double totalMV = 0.0;
            double totalPLRatio = 0.0;
            for (int i = 0; i < mDataList.size(); i++) {
                totalLP = totalLP + mDataList.get(i).getHoldingPL();
                totalHoldingSum = totalHoldingSum + mDataList.get(i).getHoldingSum();
                totalMV = totalMV + mDataList.get(i).getMV();
            }
            // The ratio stays 0.0 unless the summed holding sum is positive.
            if (totalHoldingSum > 0) {
                totalPLRatio = totalLP / totalHoldingSum * 100;
            }
            // One color, taken from the sign of total PL, is used for both the total PL and the
            // ratio.
            int textColor = getTextColor(totalLP);
            mTvTotalPL.setTextColor(textColor);
            mTvTotalPL.setText(StrConvertTool.fmtDouble2(totalLP));
            mTvTotalMV.setText(StrConvertTool.fmtDouble2(totalMV));

            mTvTotalPLRatio.setTextColor(textColor);
            mTvTotalPLRatio.setText(String.format(Format.PERCENT.getInfo(),totalPLRatio));
        } else {
            // With no rows, the totals show placeholders instead of zeros.
            mTvTotalPL.setTextColor(getResources().getColor(R.color.sm6_black));
            mTvTotalPL.setText("--");
            mTvTotalMV.setText("--");
            mTvTotalPLRatio.setText("");
        }
    }

    /**
     * Re-queries holdings for REFRESH, SHOW and TRADE_DATA_CHANGE, with dialog type 0; other
     * refresh types are ignored.
     */
    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        if(refreshDataType==ERefreshDataType.REFRESH||refreshDataType==ERefreshDataType.SHOW
                ||refreshDataType==ERefreshDataType.TRADE_DATA_CHANGE){
            updateData(0);
        }
    }
}
