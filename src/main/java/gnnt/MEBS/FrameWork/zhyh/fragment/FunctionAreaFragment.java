/*
 * Builds the home grid of function modules and opens the matching screen when a module is tapped.
 * On view creation the grid shows the current list, and getData either reuses module records held
 * in MemoryData or queues a CommunicateTask request that carries the last saved update time. The
 * response listener stores fresh records in MemoryData and in SharedPreferences as JSON, or reads
 * the saved JSON back when the reply is empty or failed. Every such path ends in dealModelPhoto,
 * which rebuilds the list. A successful bond info reply adds one extra module and then calls
 * getData again. Modules are matched by display name, so building the grid and handling clicks
 * both rely on the same string resources.
 */
package gnnt.MEBS.FrameWork.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.AddUserActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.EPostMarketActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.EconomicObservationActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.FinancingMarketActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.ListSelectMemberActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.adapter.FunctionAreaAdapter;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.CommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.view.NoScrollGridView;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.GetModelPhotoAddressRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.GetBondInfoResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.GetModelPhotoAddressResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 首页功能区
 */
public class FunctionAreaFragment extends BaseFragment {
    private View view;
    private NoScrollGridView gvHome;
    private FunctionAreaAdapter faAdapter;
    private Activity activity;
    /**
     * Shared by the adapter and the click handler, which indexes it by grid position. The entry
     * added by setPazqMode is the only one that survives rebuilds.
     */
    ArrayList<FunctionAreaAdapter.HomeGridViewVO> list = new ArrayList<>();
    private SharedPreferenceUtils spUtil;
    /**
     * Replaced by each image response, either with the fresh records or with the list parsed from
     * saved JSON.
     */
    private ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo> infoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from MemoryData rather than getActivity; most click branches start activities
        // through this reference.
        activity = MemoryData.getInstance().getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_function_area, container, false);
        gvHome = (NoScrollGridView) view.findViewById(R.id.gv_home);
        spUtil = new SharedPreferenceUtils(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faAdapter = new FunctionAreaAdapter(getActivity());
        gvHome.setAdapter(faAdapter);
        gvHome.setOnItemClickListener(onItemClickListener);
        faAdapter.setList(list,true);

        getData();
        setOnReceiveRepVOListener(onReceiveRepVOListener);

    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO instanceof GetModelPhotoAddressResponseVO) {//图片接口
                GetModelPhotoAddressResponseVO vo = (GetModelPhotoAddressResponseVO) repVO;
                // A negative retCode counts as failure, and the saved JSON is used instead.
                if (vo.getResult().getRetCode() >= 0) {
                    if (vo.getResultList() != null && vo.getResultList().getRecords() != null && vo.getResultList().getRecords().size() > 0) {
                        // The update time is saved only together with non-empty records, so the
                        // next request sends the time of the last reply that carried modules.
                        spUtil.setModelPhotoUptime(vo.getResult().getUpTime());
                        infoList = vo.getResultList().getRecords();
                        MemoryData.getInstance().setModelPhotoAddressInfoList(vo.getResultList().getRecords());
                        Gson gson = new Gson();
                        spUtil.setModelPhoto(gson.toJson(infoList));
                        dealModelPhoto(infoList);
                    } else {
                        Gson gson = new Gson();
                        // Parsed back with a TypeToken so Gson rebuilds the element type. If the
                        // parse yields null, dealModelPhoto falls back to the nine default
                        // modules.
                        infoList = gson.fromJson(spUtil.getModelPhoto(), new TypeToken<ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo>>() {
                        }.getType());
                        dealModelPhoto(infoList);
                    }
                } else {
                    Gson gson = new Gson();
                    infoList = gson.fromJson(spUtil.getModelPhoto(), new TypeToken<ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo>>() {
                    }.getType());
                    dealModelPhoto(infoList);
                }
            } else if (repVO instanceof GetBondInfoResponseVO) {
                GetBondInfoResponseVO vo = (GetBondInfoResponseVO) repVO;
                // The extra module is added only when retCode is 0 and state is "Y". getData is
                // called in every case, so the grid is rebuilt and picks up the new entry.
                if (vo.getResult().getRetCode() == 0 && "Y".equals(vo.getResult().getState())) {
                    MemoryData.getInstance().setBondInfoResult(vo.getResult());
                    //加载
                    setPazqMode(vo.getResult());
                }
                getData();
            }
        }
    };

    private void getData() {
        // With records already in memory, the grid is rebuilt without a network request.
        if (MemoryData.getInstance().getModelPhotoAddressInfoList() != null && MemoryData.getInstance().getModelPhotoAddressInfoList().size() > 0) {//内存中有数据
            dealModelPhoto(MemoryData.getInstance().getModelPhotoAddressInfoList());
        } else {
            //先请求模块信息
            GetModelPhotoAddressRequestVO vo = new GetModelPhotoAddressRequestVO();
            // Sends the update time stored from the last non-empty reply.
            vo.setUptime(spUtil.getModelPhotoUptime());
            CommunicateTask task = new CommunicateTask(this, vo);
            task.setDialogType(2);
            MainService.addTask(task);

        }
    }

    /**
     * 动态添加模块
     *
     * @param result
     */
    private void setPazqMode(GetBondInfoResponseVO.GetBondInfoResult result) {
        FunctionAreaAdapter.HomeGridViewVO vo = new FunctionAreaAdapter.HomeGridViewVO();
        vo.setLogoURL(result.getImageURL());
        vo.setName(getString(R.string.home_pazq));
        // Sort 7 places this module between MALL (6) and INVEST (8) once the server modules are
        // sorted.
        vo.setSort(7);
        // The jump URL is kept in the note field, and the click handler passes it on as the ADDURL
        // extra.
        vo.setNote(result.getJumpURL());
        list.add(vo);
    }

    /**
     * 模块处理
     */
    private void dealModelPhoto(ArrayList<GetModelPhotoAddressResponseVO.GetModelPhotoAddressInfo> infoList) {
        // Modules from an earlier pass are rebuilt below; only the dynamically added module is kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            // Entries are matched by name and removed back to front so that later indices stay
            // valid.
            if (!getString(R.string.home_pazq).equals(list.get(i).getName())) list.remove(i);
        }
        // The images and names arrays are parallel, nine entries each, and are added in this fixed
        // order without sorting. A kept pazq entry therefore stays first.
        if (infoList == null) {//无模块数据，使用默认模块
            //初始化数据
            int[] images = {R.drawable.main_function_open, R.drawable.main_function_trade, R.drawable.main_function_myfirm, R.drawable.main_function_updown,
                    R.drawable.main_function_news, R.drawable.main_function_xianhuo, R.drawable.main_function_licai, R.drawable.main_function_economic_observation,
                    R.drawable.main_function_notice};
            String[] names = {getString(R.string.home_open_account), getString(R.string.home_trade), getString(R.string.home_myfirm), getString(R.string.home_updown),
                    getString(R.string.home_news), getString(R.string.home_xianhuo), getString(R.string.home_licai), getString(R.string.home_economic_observation),
                    getString(R.string.home_notice)};
            FunctionAreaAdapter.HomeGridViewVO vo = null;
            for (int i = 0; i < images.length; i++) {
                vo = new FunctionAreaAdapter.HomeGridViewVO();
                vo.setDrawable(images[i]);
                vo.setName(names[i]);
                list.add(vo);
            }
            faAdapter.setList(list,false);
        } else {
            FunctionAreaAdapter.HomeGridViewVO vo = null;
            for (int i = 0; i < infoList.size(); i++) {
                vo = new FunctionAreaAdapter.HomeGridViewVO();
                // Records whose status is false are skipped, and a KEY outside the branches below
                // is dropped as well.
                if (infoList.get(i).getStatus()) {
                    vo.setLogoURL(infoList.get(i).getValue());
                    vo.setStatus(infoList.get(i).getStatus());
                    if (infoList.get(i).getKEY().equals("OPENACCOUNT")) {//开户
                        vo.setName(getString(R.string.home_open_account));
                        vo.setSort(1);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("TRADE")) {//行情
                        vo.setName(getString(R.string.home_trade));
                        vo.setSort(2);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("MYFUND")) {//我要筹资
                        vo.setName(getString(R.string.home_myfirm));
                        vo.setSort(3);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("COMPREHENSIVERANK")) {//综合排行
                        vo.setName(getString(R.string.home_updown));
                        vo.setSort(4);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("NEWS")) {//资讯
                        vo.setName(getString(R.string.home_news));
                        vo.setSort(5);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("NOTICE")) {//公告
                        vo.setName(getString(R.string.home_notice));
                        // Sort values run 1 to 8 for the main modules, then 10 and 11. Nine is
                        // unused, and 7 is taken by the dynamic module.
                        vo.setSort(11);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("OBSERVE")) {//经济观察
                        vo.setName(getString(R.string.home_economic_observation));
                        vo.setSort(10);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("MALL")) {//现货商城
                        vo.setName(getString(R.string.home_xianhuo));
                        vo.setSort(6);
                        list.add(vo);
                    } else if (infoList.get(i).getKEY().equals("INVEST")) {//中远期理财
                        vo.setName(getString(R.string.home_licai));
                        vo.setSort(8);
                        list.add(vo);
                    }
                }
            }
            //排序
            Comparator<FunctionAreaAdapter.HomeGridViewVO> comp = new Comparator<FunctionAreaAdapter.HomeGridViewVO>() {
                @Override
                public int compare(FunctionAreaAdapter.HomeGridViewVO lhs, FunctionAreaAdapter.HomeGridViewVO rhs) {
                    int result = 0;
                    // Orders by sort ascending. Collections.sort is stable, so items with equal
                    // sort values keep their insertion order.
                    if (lhs.getSort() < rhs.getSort()) result = -1;
                    else if (lhs.getSort() > rhs.getSort()) result = 1;
                    else if (lhs.getSort() == rhs.getSort()) result = 0;
                    return result;
                }
            };

            // Example: records NEWS (5) and TRADE (2) plus a kept pazq entry (7) end up as TRADE,
            // NEWS, pazq.
            Collections.sort(list, comp);
            faAdapter.setList(list,true);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into list because the adapter was given this same list.
            FunctionAreaAdapter.HomeGridViewVO vo = list.get(position);
            // Dispatch compares display names, so renaming a string resource changes both the grid
            // label and which branch runs.
            if (getString(R.string.home_open_account).equals(vo.getName())) {
//                需要先获取经纪人在去开户
                Intent intent = new Intent(activity, ListSelectMemberActivity.class);
                activity.startActivity(intent);
            } else if (getString(R.string.home_trade).equals(vo.getName())) {//行情
                ((MainActivity) activity).rdBtnTrade.setChecked(true);
            } else if (getString(R.string.home_news).equals(vo.getName())) {//资讯
                ManagerHomeFragment.newInstance(1);
            } else if (getString(R.string.home_notice).equals(vo.getName())) {//公告
            } else if (getString(R.string.home_myfirm).equals(vo.getName())) {//我要筹资
                TradeManagementInterface.getInstance().gotoMyFundView(activity);
            } else if (getString(R.string.home_updown).equals(vo.getName())) {//综合排行
                ManagerHomeFragment.newInstance(4);
            } else if (getString(R.string.home_economic_observation).equals(vo.getName())) {//经济观察
                Intent intent = new Intent(activity, EconomicObservationActivity.class);
                activity.startActivity(intent);
            } else if (getString(R.string.home_licai).equals(vo.getName())) {//中远期理财
                Intent economicObservationIntent = new Intent(activity, FinancingMarketActivity.class);
                activity.startActivity(economicObservationIntent);
            } else if (getString(R.string.home_xianhuo).equals(vo.getName())) {//现货商城
                // This branch and the pazq branch use getActivity, while the others use the
                // activity taken from MemoryData.
                Intent economicObservationIntent = new Intent(getActivity(), EPostMarketActivity.class);
                getActivity().startActivity(economicObservationIntent);
            } else if (getString(R.string.home_pazq).equals(vo.getName())) {
                Intent paiqiIntent = new Intent(getActivity(), AddUserActivity.class);
                // The URL stored in the note by setPazqMode is passed with the module's name as
                // the page title.
                String url = vo.getNote();
                paiqiIntent.putExtra("ADDURL", url);
                paiqiIntent.putExtra("title", getString(R.string.home_pazq));
                startActivity(paiqiIntent);
            }
        }
    };

}
