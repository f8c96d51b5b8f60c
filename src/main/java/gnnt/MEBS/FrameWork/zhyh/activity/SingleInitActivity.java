/*
 * Runs the launch screen: it checks connectivity and the device ID, fetches two cloud
 * configuration documents on background threads, and writes the endpoints they carry into static
 * fields of Constants and Config. Results reach InitHandler on the main thread, where SUCCESS
 * starts and binds MainService and FAIL hands a URL to SystemUpdateActivity. Once the service
 * connects, a commodity request is queued. Its reply queues the market basic-info request, whose
 * reply fills MemoryData and then either offers an APK update or sets up QuotationManager and
 * opens MainActivity. A separate path, getWelcomeAD and dealADJSON, picks a cached welcome ad and
 * delays the jump through threadSleep. Fields such as handler, mIntent, spUtils, downLoadPath and
 * isSkipping are shared between these steps, and initData must run before anything reads spUtils
 * or downLoadPath.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.Config;
import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.task.ZyhUpdateTask;
import gnnt.MEBS.FrameWork.zhyh.util.AboutInfo;
import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.FrameWork.zhyh.util.LogonUserInfo;
import gnnt.MEBS.FrameWork.zhyh.util.QuotationServerDealUtil;
import gnnt.MEBS.FrameWork.zhyh.util.ReadDeviceID;
import gnnt.MEBS.FrameWork.zhyh.util.ReadSecret;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.util.ZyhBmiUtil;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ADReqestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ADStatRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.CustomMarketRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.QuotationServerInfoRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ADResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.CustomMarketResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityLevelReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityLevelRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动页
 */
public class SingleInitActivity extends BaseActivity {

    /**
     * InitHandler switches on these message codes. SUCCESS continues startup through initData, and
     * FAIL carries a URL string in msg.obj that systemUpdate passes on.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * Created in onCreate only after the network and device-ID checks pass, so the background
     * request threads, which start later, can always post to it.
     */
    private InitHandler handler;

    /**
     * 启动页是否已经跳转到首页的标志
     */
    private boolean isSkipping = false;
    /**
     * 启动页广告图片
     */
    private ImageView ivLoad;
    /**
     * 启动页跳过按钮
     */
    private Button btnSkipping;
    /**
     * 广告图片显示时间
     */
    private long showTime;
    /**
     * Same object as this activity; used as the owner of dialogs and to build
     * SharedPreferenceUtils.
     */
    private Context context;
    /**
     * Holds the intent every exit path starts. onCreate points it at MainActivity, but each server
     * reply replaces it with an empty Intent, and the class is set again just before those paths
     * call startActivity. threadSleep and the ad handlers start whatever it holds at that moment.
     */
    private Intent mIntent = null;
    /**
     * 云行情地址类型(1--http,2--https)
     */
    private int mHttpType = 1;
    /**
     * The installed versionCode. It stays 0 if the package lookup fails, and then any positive
     * FrameVersionNO from the server leads to the update dialog.
     */
    private int curVersionNo;


    /**
     * One-shot binding. The first task is queued only after MainService connects, so the rest of
     * the startup chain begins in this callback. The service keeps running after the unbind
     * because initData also started it with startService.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            GnntLog.d(tag, "onServiceConnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GnntLog.d(tag, "onServiceConnected");
            getInitCommodityInfo();
            // Here this refers to the ServiceConnection itself, so the activity unbinds right
            // after the single notification it needs.
            unbindService(this);
        }
    };
    /**
     * Sent when no welcome ad can be shown; InitHandler answers it by calling threadSleep, which
     * then moves on to the next screen.
     */
    protected static final int ADFAIL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        context = this;
        this.ivLoad = (ImageView) findViewById(R.id.iv_load);
        btnSkipping = (Button) findViewById(R.id.btn_skipping);


        // When there is no network, a dialog whose only button exits the app is shown. The return
        // skips the rest of onCreate, so handler stays null and no request thread starts.
        if (!isConnectingToInternet()) {
            GnntLog.d(tag, "没有连接网络");
            DialogTool.createMessageDialog(
                    context,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.noLan),
                    getString(R.string.confirmDialogPositiveBtnName),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ActivitysManager.getInstance().exit(false);
                        }
                    }, -1).show();
            return;
        }
        // A null device ID stops startup the same way: a single-button dialog that exits the app.
        if (ReadDeviceID.getReadDeviceID(context) == null) {
            GnntLog.d(tag, "没有设备号");
            DialogTool.createMessageDialog(context,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.no_device_id),
                    getString(R.string.confirmDialogPositiveBtnName),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivitysManager.getInstance().exit(false);
                        }
                    }, -1).show();
            return;
        }
        // The handler must exist before requestYunURLZYH starts its thread, because every outcome
        // of that thread posts to it.
        handler = new InitHandler(this);
        // Registers onReceiveRepVOListener, whose branches handle the CustomMarketResponseVO and
        // CommodityLevelRepVO replies of the tasks queued below.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        try {
            // If the lookup fails, the stack trace is printed and curVersionNo keeps its default
            // of 0.
            curVersionNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mIntent = new Intent(this, MainActivity.class);

        // Installs an empty LogonUserInfo in MemoryData; getQuotationServerInfo and ClickCountMsg
        // read the pins code and session ID from it.
        LogonUserInfo mLogonUserInfo = new LogonUserInfo();
        MemoryData.getInstance().setLogonUserInfo(mLogonUserInfo);


        // Starts the address chain with the current static custom-market cloud URL. The chain runs
        // on its own thread, so onCreate goes on at once.
        requestYunURLZYH(gnnt.MEBS.FrameWork.zhyh.Constants.ZYHCOMMUNICATEYUN_URL);

        try {
            // Initializes the HTTP layer and loads the return-code table from the asset
            // trade_return_code.txt. Failures are only printed and startup continues.
            HttpCommunicateMemoryData.getInstance().init(this);
            HttpCommunicateMemoryData.getInstance().initWithAssetsName(this, "trade_return_code.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the secret data through ReadSecret as the last step of onCreate.
        ReadSecret.readSecret(this);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager, a null array or an
     * empty array all give false.
     */
    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求定制市场云地址，失败时改为请求通讯云地址
     */
    private void requestYunURLZYH(String url) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String url_yunHttp = url;
        // A new thread is needed because Android throws NetworkOnMainThreadException for network
        // I/O on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                ByteArrayOutputStream out = null;
                String url_connect = null;
                try {
                    URL realUrl = new URL(url_yunHttp);
                    conn = (HttpURLConnection) realUrl.openConnection();
                    // Plain GET with a 5-second connect timeout; no read timeout is set here.
                    conn.setRequestProperty("Content-Type", "text/json");
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    // Only HTTP 200 is accepted. Any other code throws, the catch prints it, and
                    // url_connect stays null, which selects the fallback in finally.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Copies the body in 1 KB chunks into memory before decoding it.
                        byte[] data = new byte[1024];
                        in = new BufferedInputStream(conn.getInputStream());
                        out = new ByteArrayOutputStream();
                        int readNum = 0;
                        while ((readNum = in.read(data)) != -1) {
                            out.write(data, 0, readNum);
                        }
                        // The body is decoded as GBK, so a multi-byte character split across two
                        // reads is still decoded whole.
                        String jsonString = new String(out.toByteArray(), "GBK");
                        url_connect = jsonString;
                    } else {
                        throw new Exception("通讯错误返回码不正确，错误码：" + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Errors while closing are swallowed so that the branch below still runs.
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                    }
                    // Because this sits in finally, exactly one branch runs after success or
                    // failure. With no body, the chain skips to the communication-cloud request,
                    // and mZyhUrlHttp and mZyhUrlHttps stay unset, so parseJsonStringZHYH leaves
                    // the quote URL alone. With a body, parsing decides what comes next.
                    if (url_connect == null) {
                        requestYunURLZHYH(gnnt.MEBS.FrameWork.zhyh.Constants.ZHYHCOMMUNICATEYUN_URL);
                    } else {
                        parseJsonStringZYH(url_connect);
                    }
                }
            }
        }).start();
    }

    /**
     * 请求通讯云地址
     */
    private void requestYunURLZHYH(String url) {
        // Same download steps as requestYunURLZYH, but a failure here ends the chain with SUCCESS,
        // so startup continues with whatever static URLs are already set.
        final String url_yunHttp = url;
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                ByteArrayOutputStream out = null;
                String url_connect = null;
                try {
                    URL realUrl = new URL(url_yunHttp);
                    conn = (HttpURLConnection) realUrl.openConnection();
                    conn.setRequestProperty("Content-Type", "text/json");
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        byte[] data = new byte[1024];
                        in = new BufferedInputStream(conn.getInputStream());
                        out = new ByteArrayOutputStream();
                        int readNum = 0;
                        while ((readNum = in.read(data)) != -1) {
                            out.write(data, 0, readNum);
                        }
                        String jsonString = new String(out.toByteArray(), "GBK");
                        url_connect = jsonString;
                    } else {
                        throw new Exception("通讯错误返回码不正确，错误码：" + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                    }
                    // Any failure, whether a bad status code, an I/O error or a bad URL, still
                    // continues startup through initData.
                    if (url_connect == null) {
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        parseJsonStringZHYH(url_connect);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the communication-cloud JSON. All six getString calls come before any assignment, so a
     * missing key throws JSONException before any static field changes, and the catch continues
     * startup with SUCCESS.
     */
    private void parseJsonStringZHYH(String jsonString) {
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            String url = dataJson.getString("megatronURL");
            String status = dataJson.getString("status");
            String url_http = dataJson.getString("URL");
            String url_https = dataJson.getString("megatronURLHTTPS");
            String httpsUrl = dataJson.getString("URLHTTPS");
            String type = dataJson.getString("TYPE");

            // Overwritten in both branches below; the branches also set Config.SCHEME to match.
            Constants.ZHYHCOMMUNICATE_URL = url;
            // TYPE "2" selects the HTTPS interface URL and scheme "2". It also swaps the URL that
            // a failure status would send to SystemUpdateActivity for the URLHTTPS value.
            if ("2".equals(type)) {//https采集接口地址
                Constants.ZHYHCOMMUNICATE_URL = url_https;
                Config.SCHEME = "2";
                url_http = httpsUrl;
            } else {
                Constants.ZHYHCOMMUNICATE_URL = url;
                Config.SCHEME = "1";
            }

            //行情地址
            if ("2".equals(type) && !TextUtils.isEmpty(mZyhUrlHttps)) {
                gnnt.MEBS.FrameWork.zhyh.Constants.ZYHCOMMUNICATE_URL = mZyhUrlHttps;
            } else if (!TextUtils.isEmpty(mZyhUrlHttp)) {
                gnnt.MEBS.FrameWork.zhyh.Constants.ZYHCOMMUNICATE_URL = mZyhUrlHttp;
            }

            // Status "0" continues startup. Any other status, for example "1" with TYPE "2", sends
            // FAIL carrying the URLHTTPS value, and InitHandler opens SystemUpdateActivity with
            // it.
            if ("0".equals(status)) {
                handler.sendEmptyMessage(SUCCESS);
            } else {
                Message msg = new Message();
                msg.what = FAIL;
                msg.obj = url_http;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(SUCCESS);
        }
    }

    /**
     * The URL that parseJsonStringZYH sends as the FAIL payload: the HTTPS value when TYPE is "2",
     * otherwise the plain URL value.
     */
    private String mADHttp;
    /**
     * 行情地址(http)
     */
    private String mZyhUrlHttp;
    /**
     * 行情地址(https)
     */
    private String mZyhUrlHttps;

    /**
     * Reads the custom-market cloud JSON. As above, a missing key throws before any assignment;
     * the catch then sends SUCCESS, which skips the second cloud request entirely.
     */
    private void parseJsonStringZYH(String jsonString) {
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            String url = dataJson.getString("customMarketURL");
            String status = dataJson.getString("status");
            String urlHTTP = dataJson.getString("URL");
            String urlHTTPS = dataJson.getString("customMarketURLHTTPS");
            String ADHttps = dataJson.getString("URLHTTPS");
            String type = dataJson.getString("TYPE");

            // Set right away to the HTTP custom-market URL; parseJsonStringZHYH may later replace
            // it with the HTTPS one.
            gnnt.MEBS.FrameWork.zhyh.Constants.ZYHCOMMUNICATE_URL = url;

            if ("2".equals(type)) {
                // mHttpType is later passed to CustomMarketRequestVO in getZyhBasicMessage.
                mHttpType = 2;
                mADHttp = ADHttps;
            } else {
                mHttpType = 1;
                mADHttp = urlHTTP;
            }
            /**
             * 行情地址
             */
            mZyhUrlHttp = url;
            // Both quote addresses are kept so that parseJsonStringZHYH can choose one after it
            // learns the communication TYPE.
            mZyhUrlHttps = urlHTTPS;

            // Status "0" chains to the communication-cloud request, which starts its own thread
            // from this background one. Any other status sends FAIL with mADHttp.
            if ("0".equals(status)) {
                requestYunURLZHYH(gnnt.MEBS.FrameWork.zhyh.Constants.ZHYHCOMMUNICATEYUN_URL);
            } else {
                Message msg = new Message();
                msg.what = FAIL;
                msg.obj = mADHttp;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(SUCCESS);
        }
    }

    /**
     * Runs on the main thread through InitHandler. spUtils is assigned after bindService, but
     * onServiceConnected is delivered on the main thread after this method returns, so spUtils is
     * set before any reply handler reads it.
     */
    private void initData() {
        MemoryData.getInstance().init();
        // The download folder shared by ZyhUpdateTask and openAPKFile; it stays null until this
        // line runs.
        downLoadPath = Path.getExternalStorageDirectory(getActivity()) + "/apks/";

        Intent intent = new Intent(this, MainService.class);
        // startService comes before bindService so the service keeps running after the connection
        // callback unbinds.
        startService(intent);
        bindService(intent, conn, BIND_AUTO_CREATE);
        spUtils = new SharedPreferenceUtils(context);
    }

    /**
     * Handles FAIL: opens SystemUpdateActivity with the URL under the "URL" extra and closes the
     * launch page.
     */
    private void systemUpdate(String url) {
        Intent intent = new Intent(this, SystemUpdateActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
        finish();
    }

    /**
     * 获取初始化商品信息
     */
    private void getInitCommodityInfo() {
        // The request has no fields set. Its reply, a CommodityLevelRepVO, drives the next step in
        // onReceiveRepVOListener.
        CommodityLevelReqVO reqVO = new CommodityLevelReqVO();
        ZYHCommunicateTask task = new ZYHCommunicateTask(this, reqVO);
        // Every task in this activity uses dialog type 2.
        task.setDialogType(2);
        MainService.addTask(task);
    }

    /**
     * 获取行情基本信息
     */
    private void getZyhBasicMessage() {
        // Builds JYMM from the market ID followed by today's date as yyyyMMdd. For example, market
        // ID "12" gives "12" plus eight date digits.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String currentDate = formatter.format(date);
        String encryptStr = MemoryData.getInstance().getMarketID() + currentDate;

        CustomMarketRequestVO cmRequestVO = new CustomMarketRequestVO();
        cmRequestVO.setMarketID(MemoryData.getInstance().getMarketID());
        cmRequestVO.setJYMM(encryptStr);
        // Sends the stored update time; the reply's UpTime is compared with the same stored value
        // before the market list is rebuilt.
        cmRequestVO.setMarketUpdateTime(spUtils.getMarketUpdateTime());
        cmRequestVO.setDeviceType("2");
        cmRequestVO.setHttpType(mHttpType);
        ZYHCommunicateTask task = new ZYHCommunicateTask(this, cmRequestVO);
        task.setDialogType(2);
        MainService.addTask(task);
    }

    /**
     * 进入主界面
     */
    private void threadSleep() {
        // A showTime of 0 leaves at once. Otherwise the jump is delayed by showTime seconds (3
        // gives 3000 ms) and is skipped if isSkipping was set in the meantime by the skip button,
        // an ad click or onDestroy.
        if (showTime == 0) {
            startActivity(mIntent);
            finish();
        } else {
            // new Handler() binds to the calling thread's Looper; both callers, InitHandler and
            // the UI-thread ad code, run on the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isSkipping) {
                        startActivity(mIntent);
                        finish();
                    }
                }
            }, showTime * 1000);
        }
    }

    /**
     * 市场信息合并
     */
    public void dealMarketInfo(List<MarketResponseVO.MarketInfo> list1) {
        // Merges incoming markets into the stored list. Stored entries with a matching ID are
        // removed, going backwards so removals do not shift unvisited indices. Then only incoming
        // entries with state 1 are added, and the list is sorted and saved. Example: stored A and
        // B, incoming B' with state 1 gives A and B'; if B' had state 0, B would be dropped and
        // not replaced. A null argument changes nothing.
        ArrayList<MarketResponseVO.MarketInfo> list = MemoryData.getInstance().getAllMarketInfo(this);
        if (list1 != null) {
            if (list != null && list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < list1.size(); j++) {
                        if (list1.get(j).getMarketID() == list.get(i)
                                .getMarketID()) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).getState() == 1)
                        list.add(list1.get(i));
                }
                // Collections.sort relies on the natural ordering of MarketInfo.
                Collections.sort(list);
                MemoryData.getInstance().setAllMarketInfo(this, list);
            } else {
                // With nothing stored yet, the result is just the incoming entries whose state is
                // 1, saved without sorting.
                list = new ArrayList<MarketResponseVO.MarketInfo>();
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).getState() == 1) {
                        list.add(list1.get(i));
                    }
                }
                MemoryData.getInstance().setAllMarketInfo(this, list);
            }
        }
    }

    /**
     * 接收服务器返回报文
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Each reply resets mIntent; the success paths set its class before starting it.
            mIntent = new Intent();
            if (repVO instanceof CustomMarketResponseVO) {
                CustomMarketResponseVO cmResponseVO = (CustomMarketResponseVO) repVO;
                // A return code of 0 or more counts as success.
                if (cmResponseVO.getResult().getRetCode() >= 0l) {
                    // The market entry is rebuilt only when the server's UpTime differs from the
                    // stored one. Otherwise dealMarketInfo(null) leaves the stored list as it is.
                    if (spUtils.getMarketUpdateTime() != cmResponseVO.getResult().getUpTime()) {
                        MarketResponseVO.MarketInfo info = new MarketResponseVO().new MarketInfo();
                        info.setMarketID(cmResponseVO.getResult().getMarketID());
                        info.setMarketName(cmResponseVO.getResult().getName());
                        info.setState(cmResponseVO.getResult().getState());
                        info.setSort(cmResponseVO.getResult().getSort());
                        info.setLogo(cmResponseVO.getResult().getLogo());
                        info.setIsShow(cmResponseVO.getResult().getIsShow());
                        info.setAddURL(cmResponseVO.getResult().getAddURL());
                        info.setHQI(cmResponseVO.getResult().getHQI());
                        info.setHQIM6(cmResponseVO.getResult().getHQIM6());
                        info.setIsM6(cmResponseVO.getResult().getIsM6());
                        if (cmResponseVO.getMRESULTLIST() != null && cmResponseVO.getMRESULTLIST().getInfoList() != null) {
                            ArrayList<CustomMarketResponseVO.MResultInfo> mList = cmResponseVO.getMRESULTLIST().getInfoList();
                            // Joins the trade model IDs, each followed by ";". For example, IDs 1
                            // and 3 give "1;3;".
                            String tradeTypes = "";
                            for (CustomMarketResponseVO.MResultInfo mInfo : mList) {
                                tradeTypes = tradeTypes + mInfo.getTradeModelID()+";";
                            }
                            info.setTradeTypes(tradeTypes);
                        }
                        ArrayList<MarketResponseVO.MarketInfo> list = new ArrayList<MarketResponseVO.MarketInfo>();
                        list.add(info);
                        dealMarketInfo(list);
                    } else {
                        dealMarketInfo(null);
                    }
                    // Saved after the merge so the next launch compares against this reply.
                    spUtils.setMarketUpdateTime(cmResponseVO.getResult().getUpTime());
                    if (cmResponseVO.getMRESULTLIST() != null && cmResponseVO.getMRESULTLIST().getInfoList() != null) {
                        MemoryData.getInstance().setMResultInfos(cmResponseVO.getMRESULTLIST().getInfoList());
                    }
                    if (cmResponseVO.getSRESULTLIST() != null && cmResponseVO.getSRESULTLIST().getInfoList() != null) {
                        MemoryData.getInstance().setSResultInfos(cmResponseVO.getSRESULTLIST().getInfoList());
                    }
                    // The file server URL saved here is the base of the APK download URL in
                    // sendUpdateTask and ZyhUpdateCallback.
                    MemoryData.getInstance().setZyhFileServiceURL(cmResponseVO.getResult().getFileServer());
                    /**
                     * 资讯地址
                     */
                    MemoryData.getInstance().setNPInformationURL(cmResponseVO.getResult().getDetailServer());
                    /**
                     * web接口地址
                     */
                    MemoryData.getInstance().setNPFrontMachineURL(cmResponseVO.getResult().getIServer());

                    // Collects the about-screen data, including the new version number and update
                    // path, into MemoryData.
                    AboutInfo info = new AboutInfo();
                    info.setCopyright(cmResponseVO.getResult().getCopyright());
                    info.setCustPhone(cmResponseVO.getResult().getCustPhone());
                    info.setMail(cmResponseVO.getResult().getMail());
                    info.setPublishDate(cmResponseVO.getResult().getPublishDate());
                    info.setWebsite(cmResponseVO.getResult().getWebsite());
                    info.setNewVersionNO(cmResponseVO.getResult().getFrameVersionNO());
                    info.setUpdateUrl(cmResponseVO.getResult().getFrameUpdatePath());
                    info.setVersionName(cmResponseVO.getResult().getVersionName());
                    MemoryData.getInstance().setAboutInfo(info);


                    // 行情唯一标示
                    if (cmResponseVO.getQRESULTLIST_M6() != null && cmResponseVO.getQRESULTLIST_M6().getInfoList() != null) {
                        ArrayList<CustomMarketResponseVO.QResultInfo> infos = cmResponseVO.getQRESULTLIST_M6().getInfoList();
                        MemoryData.getInstance().setQuotationServerInfosM6(infos);
                    }

                    if (cmResponseVO.getQRESULTLIST() != null && cmResponseVO.getQRESULTLIST().getInfoList() != null) {
                        ArrayList<CustomMarketResponseVO.QResultInfo> infos = cmResponseVO.getQRESULTLIST().getInfoList();
                        MemoryData.getInstance().setQuotationServerInfos(infos);
                    }

                    // A higher server version goes to the update dialog. For example, installed 5
                    // and server 6 updates, while server 5 or lower continues.
                    if (cmResponseVO.getResult().getFrameVersionNO() > curVersionNo) {
                        update(cmResponseVO);
                    } else {
                        // Sets up QuotationManager with the start info, then hands getZyhBmi a
                        // Thread. Its body picks the default market and posts startActivity and
                        // finish through handler, so they run on the main thread.
                        final QuotationServerDealUtil util = new QuotationServerDealUtil(
                                SingleInitActivity.this);
                        final QuotationManager manager = QuotationManager.getInstance();
                        manager.init(I_FrameworkInterfaceDao.getInstance(), util.initQuotationStartInfo());
                        final ZyhBmiUtil zyhBmiUtil = new ZyhBmiUtil();
                        zyhBmiUtil.getZyhBmi("", getActivity(), new Thread() {
                            public void run() {
                                util.setDefaultMarket(manager);
                                mIntent.setClass(SingleInitActivity.this,
                                        MainActivity.class);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        startActivity(mIntent);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // A failed basic-info reply is logged, and a dialog whose button exits the app
                    // is shown.
                    GnntLog.e(tag, "定制市场获取基本信息" + cmResponseVO.getResult().getRetMessage());
                    DialogTool
                            .createMessageDialog(
                                    SingleInitActivity.this,
                                    getString(R.string.confirmDialogTitle),
                                    getString(R.string.init_fail),
                                    getString(R.string.init_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            ActivitysManager.getInstance().exit(false);
                                        }
                                    }, -1).show();
                }
            } else if (repVO instanceof CommodityLevelRepVO) {
                // The basic-info request is queued before the commodity result is checked, so
                // startup goes on even when the commodity reply failed.
                getZyhBasicMessage();
                CommodityLevelRepVO clRepVO = (CommodityLevelRepVO) repVO;
                if (clRepVO.getResult().getRetcode() >= 0l && clRepVO.getResultList().getCommDataList() != null) {
                    // Collects only the commodity IDs and hands them to QuotationManager.
                    List<String> list = new ArrayList<>();
                    for (CommodityLevelRepVO.CommodityInfo info : clRepVO.getResultList()
                            .getCommDataList()) {
                        list.add(info.getCommodityID());
                    }
                    QuotationManager.getInstance().initCommodityData(list);
                }
            }
        }
    };

    /**
     * Connects ZyhUpdateTask to the UI. It keeps the version reply so a retry can send the same
     * download and so the APK name can be found once the download ends.
     */
    private class ZyhUpdateCallback implements ZyhUpdateTask.ZyhUpdateCallback {
        private CustomMarketResponseVO checkVersionResponseVO;

        public ZyhUpdateCallback(CustomMarketResponseVO checkVersionResponseVO) {
            this.checkVersionResponseVO = checkVersionResponseVO;
        }

        @Override
        public void onProgressUpdate(int progress) {
            // Progress is ignored until onPreExecute has created and shown the dialog.
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void onPreExecute() {
            // A non-cancelable horizontal bar from 0 to 100 that the progress callbacks fill.
            updateProgressDialog = new ProgressDialog(SingleInitActivity.this);
            updateProgressDialog
                    .setMessage(getText(R.string.dialog_downloading_msg));
            updateProgressDialog.setIndeterminate(false);
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            updateProgressDialog.setMax(100);
            updateProgressDialog.setProgress(0);
            updateProgressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.dismiss();
            }

            // Rebuilds the download URL the way sendUpdateTask does and keeps the last path
            // segment as the file name. For example, a path ending in "files/app.apk" gives
            // "app.apk", which openAPKFile appends to downLoadPath.
            String updateUrl = MemoryData.getInstance().getZyhFileServiceURL()
                    + StrConvertTool.strToPath(checkVersionResponseVO.getResult().getFrameUpdatePath());
            mApkName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
            // A successful download goes to install. On failure, a forced update lets the user
            // exit the app or retry, and an optional one lets the user continue or retry.
            if (result) {
                openAPKFile();
            } else if (checkVersionResponseVO.getResult().getForcedUpdate()) {
                DialogTool.createConfirmDialog(
                        SingleInitActivity.this,
                        getString(R.string.dialog_error_title),
                        getString(R.string.dialog_downfailed_msg),
                        getString(R.string.exit),
                        getString(R.string.dialog_downfailed_btndown),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivitysManager.getInstance().exit(false);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新下载
                                sendUpdateTask(checkVersionResponseVO);
                            }
                        }, -1).show();
            } else {
                DialogTool.createConfirmDialog(
                        SingleInitActivity.this,
                        getString(R.string.dialog_error_title),
                        getString(R.string.dialog_downfailed_msg),
                        getString(R.string.dialog_downfailed_btnnext),
                        getString(R.string.dialog_downfailed_btndown),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continuing needs the quote server list; when it is null, the
                                // dialog closes and nothing else happens.
                                if (MemoryData.getInstance().getQuotationServerInfos() != null) {
                                    final QuotationServerDealUtil util = new QuotationServerDealUtil(
                                            SingleInitActivity.this);
                                    final QuotationManager manager = QuotationManager
                                            .getInstance();
                                    manager.init(I_FrameworkInterfaceDao.getInstance(), util.initQuotationStartInfo());
                                    final ZyhBmiUtil zyhBmiUtil = new ZyhBmiUtil();
                                    zyhBmiUtil.getZyhBmi("", getActivity(),
                                            new Thread() {
                                                public void run() {
                                                    util.setDefaultMarket(manager);
                                                    mIntent.setClass(
                                                            SingleInitActivity.this,
                                                            MainActivity.class);
                                                    startActivity(mIntent);
                                                    finish();
                                                }
                                            });
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新下载
                                sendUpdateTask(checkVersionResponseVO);
                            }
                        }, -1).show();
            }
        }
    }

    /**
     * Builds a new task and callback for each attempt, so retries from the failure dialogs start a
     * fresh download into downLoadPath.
     */
    private void sendUpdateTask(CustomMarketResponseVO checkVersionResponseVO) {
        ZyhUpdateTask task = new ZyhUpdateTask(
                downLoadPath,
                new ZyhUpdateCallback(checkVersionResponseVO));
        task.execute(MemoryData.getInstance()
                .getZyhFileServiceURL()
                + StrConvertTool
                .strToPath(checkVersionResponseVO.getResult()
                        .getFrameUpdatePath()));

    }

    /**
     * Set in initData; openAPKFile does nothing while it is null or empty.
     */
    private String downLoadPath;
    private ProgressDialog updateProgressDialog;

    /**
     * Assigned in initData; getZyhBasicMessage, the reply listener and dealADJSON all read it.
     */
    private SharedPreferenceUtils spUtils;

    /**
     * Forced updates get a dialog whose first button exits the app and whose second downloads.
     * Optional ones get a first button that continues to MainActivity, setting up quotes first
     * when the server list is present, and a second that downloads.
     */
    private void update(CustomMarketResponseVO checkVersionResponseVO) {
        if (checkVersionResponseVO.getResult().getForcedUpdate()) {
            DialogTool
                    .createConfirmDialog(
                            SingleInitActivity.this,
                            getString(R.string.confirmDialogTitle),
                            String.format(
                                    getString(R.string.updateForce),
                                    checkVersionResponseVO.getResult().getVersionName(),
                                    getString(R.string.update_btnnext)),
                            getString(R.string.update_btnnext),
                            getString(R.string.update_btnupdate),

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivitysManager.getInstance().exit(false);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 去升级
                                    sendUpdateTask(checkVersionResponseVO);
                                }
                            }, -1).show();
        } else {
            DialogTool
                    .createConfirmDialog(
                            SingleInitActivity.this,
                            getString(R.string.confirmDialogTitle),
                            String.format(
                                    getString(R.string.updateInfo),
                                    checkVersionResponseVO.getResult().getVersionName()),
                            getString(R.string.update_btnnext),
                            getString(R.string.update_btnupdate),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (MemoryData.getInstance()
                                            .getQuotationServerInfos() != null) {
                                        final QuotationServerDealUtil util = new QuotationServerDealUtil(
                                                SingleInitActivity.this);
                                        final QuotationManager manager = QuotationManager
                                                .getInstance();
                                        manager.init(I_FrameworkInterfaceDao.getInstance(), util.initQuotationStartInfo());
                                        final ZyhBmiUtil zyhBmiUtil = new ZyhBmiUtil();
                                        zyhBmiUtil.getZyhBmi("", getActivity(),
                                                new Thread() {
                                                    public void run() {
                                                        util.setDefaultMarket(manager);
                                                        mIntent.setClass(
                                                                SingleInitActivity.this,
                                                                MainActivity.class);
                                                        startActivity(mIntent);
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        mIntent.setClass(
                                                SingleInitActivity.this,
                                                MainActivity.class);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 去升级
                                    sendUpdateTask(checkVersionResponseVO);
                                }
                            }, -1).show();
        }
    }

    /**
     * Empty until ZyhUpdateCallback.onPostExecute sets it from the download URL.
     */
    private String mApkName = "";

    /**
     * Builds the APK file from downLoadPath plus mApkName. On Android N and later the file is
     * passed as a FileProvider content URI with read permission granted; earlier versions get a
     * file URI. startActivityForResult lets a refused install come back to onActivityResult. Any
     * Throwable is only printed.
     */
    private void openAPKFile() {
        try {
            String type = "application/vnd.android.package-archive";
            File file = null;
            if (!TextUtils.isEmpty(downLoadPath)) {
                // Uri.parse(...).getPath() drops a scheme if the folder string carries one.
                file = new File(Uri.parse(downLoadPath).getPath() + mApkName);
            }
            if (file != null) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                            "gnnt.MEBS.FrameWork3101.fileprovider", file);
                    intent.setDataAndType(contentUri, type);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), type);
                }
                // 安装页面返回后在 onActivityResult 中处理
                startActivityForResult(intent, REQUEST_CODE_APK_INSTALL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 安装 apk 与未知来源权限设置的请求码
    private static final int REQUEST_CODE_APK_INSTALL = 22;
    /**
     * Request code for the unknown-sources settings screen opened by
     * startInstallPermissionSettingActivity.
     */
    private static final int REQUEST_CODE_UNKNOWN_APP = 11;

    /**
     * RESULT_OK from the settings screen retries the install. Any other result from the settings
     * screen only logs when install permission is still missing (Android O and later). Any other
     * result from the installer shows the retry-or-exit dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
                openAPKFile();
            }
        } else {
            if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        GnntLog.e(tag, "没有赋予 未知来源安装权限");
                    }
                }
            } else if (requestCode == REQUEST_CODE_APK_INSTALL) {
                GnntLog.e(tag, "从安装页面回到欢迎页面--拒绝安装");
                showApkInstallDialog();
            }
        }
    }

    /**
     * "确定" runs openAPKFile again; "取消" dismisses the dialog and exits the app.
     */
    private void showApkInstallDialog() {
        DialogTool.createConfirmDialog(getActivity(), "信息提示", "是否立即安装", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAPKFile();
            }
        },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ActivitysManager.getInstance().exit(false);
                    }
                }, -1).show();
    }

    /**
     * On Android O and later, opens the unknown-sources settings when this app cannot yet request
     * package installs; the dialog closes either way.
     */
    private void showUnKnowResourceDialog() {
        DialogTool.createMessageDialog(getActivity(), "信息提示", "安装应用需要开启权限", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        startInstallPermissionSettingActivity();
                    }
                }
                dialog.dismiss();
            }
        }, -1).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package: URI limits the settings screen to this app; the result comes back under
        // REQUEST_CODE_UNKNOWN_APP.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
    }


    /**
     * 获取行情唯一标示
     */
    private void getQuotationServerInfo() {
        // Builds the request from the pins code and session ID in MemoryData and queues it on
        // MainService.
        MemoryData memoryData = MemoryData.getInstance();
        QuotationServerInfoRequestVO infoRequestVO = new QuotationServerInfoRequestVO();
        infoRequestVO.setPinsCode(memoryData.getLogonUserInfo().getPinsCode());
        infoRequestVO.setSessionID(memoryData.getLogonUserInfo().getSessionID());
        ZYHCommunicateTask task = new ZYHCommunicateTask(this, infoRequestVO);
        task.setDialogType(2);
        MainService.addTask(task);
    }

    /**
     * 广告点击统计
     */
    public static void ClickCountMsg(final String adID) {
        // Static, so the ad click handlers can call it. The request fields are read on the calling
        // thread, the send runs on a new thread to the front-machine URL, and the reply is not
        // used.
        final ADStatRequestVO request = new ADStatRequestVO();
        request.setPinsCode(MemoryData.getInstance().getLogonUserInfo()
                .getPinsCode());
        request.setSessionID(MemoryData.getInstance().getLogonUserInfo()
                .getSessionID());
        request.setAdID(adID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HTTPCommunicate communicate = new HTTPCommunicate(MemoryData.getInstance().getZYHNPFrontMachineURL());
                communicate.getResponseVO(request);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Setting isSkipping stops a pending delayed jump in threadSleep from starting
        // MainActivity after the page is gone.
        isSkipping = true;
        super.onDestroy();
    }

    /**
     * Static nested class that holds the activity explicitly. It is built on the main thread in
     * onCreate, so handleMessage runs there and can touch views and start activities.
     */
    private static class InitHandler extends Handler {

        SingleInitActivity activity;

        public InitHandler(SingleInitActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    activity.initData();
                    break;
                case FAIL:
                    activity.systemUpdate(msg.obj.toString());
                    break;
                case ADFAIL:
                    activity.threadSleep();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取欢迎页广告图片
     */
    private void getWelcomeAD() {

        // Asks for type-1 ads for the current market. The request runs on a new thread and the
        // result is handled on the UI thread; an empty or failed result sends ADFAIL.
        ADReqestVO requestVO = new ADReqestVO();
        requestVO.setMarketId(MemoryData.getInstance().getMarketID());
        requestVO.setType((short) 1);
        new Thread(new Runnable() {

            @Override
            public void run() {
                HTTPCommunicate communicate = MemoryData.getInstance()
                        .getZHttpCommunicate();

                final ADResponseVO responseVO = (ADResponseVO) communicate
                        .getResponseVO(requestVO);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String adJson = "";
                        if (responseVO.getResult() != null &&
                                responseVO.getResult().getRetCode() >= 0L) {
                            adJson = responseVO.getResult().getADJson();
                        }

                        if (!TextUtils.isEmpty(adJson)) {
                            dealADJSON(adJson);
                        } else {
                            handler.sendEmptyMessage(ADFAIL);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 处理json字符串
     *
     */
    private void dealADJSON(String json) {
        // Parses the ad list with Gson. A non-empty list is handled on the UI thread; since the
        // caller is already on it, runOnUiThread runs the block at once.
        Gson gson = new Gson();
        final List<ADResponseVO.ListAD> advos = gson.fromJson(json,
                new TypeToken<List<ADResponseVO.ListAD>>() {
                }.getType());
        if (advos != null && advos.size() != 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The stored index rotates through the ads across launches and wraps when out
                    // of range. For example, with three ads a stored index of 3 becomes 0.
                    int index = spUtils.getWelcomeADIndex();
                    if (advos == null || advos.size() == 0) {
                        return;
                    }

                    final String infoUrl = MemoryData.getInstance()
                            .getNPInformationURL();

                    // Loads every ad image on a background thread; the selection below does not
                    // wait for it and looks only at isImageExist.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            for (ADResponseVO.ListAD ad : advos) {
                                NetWorkFile.getDrawable(SingleInitActivity.this,
                                        infoUrl + ad.getImgUrl());
                            }
                        }
                    }).start();

                    if (index >= advos.size()) {
                        index = 0;
                    }
                    final ADResponseVO.ListAD newsListAD = advos.get(index);
                    // When the chosen ad's image is missing, the loop scans forward circularly
                    // from the next position. For example, with three ads and index 1, it checks
                    // 2, then 0, then 1, and stops there. The first ad whose image exists is
                    // shown.
                    if (!NetWorkFile.isImageExist(SingleInitActivity.this,
                            infoUrl + newsListAD.getImgUrl())) {
                        int count = advos.size();
                        int i = index;
                        for (int j = 0; j < count; j++) {
                            if (++i >= count) {
                                i = 0;
                            }
                            final ADResponseVO.ListAD w = advos.get(i);

                            if (!NetWorkFile.isImageExist(SingleInitActivity.this, infoUrl + w.getImgUrl())) {
                                // Coming back to the starting position means no ad has its image,
                                // so the scan ends with nothing shown.
                                if (i == index) {
                                    break;
                                }
                                continue;
                            } else {
                                // showTime is taken from this ad even if its drawable then fails
                                // to load, so threadSleep still waits that long.
                                showTime = w.getTime();
                                Drawable drawable = NetWorkFile.getLocalImage(
                                        SingleInitActivity.this, infoUrl
                                                + w.getImgUrl());
                                if (drawable != null) {
                                    ivLoad.setImageDrawable(drawable);
                                    ivLoad.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // A click reports the ad ID first. With a target URL,
                                            // openType "1" stores the URL in MemoryData for the
                                            // next screen; any other type opens it with
                                            // ACTION_VIEW. Exceptions, such as no app able to open
                                            // the URI, are ignored.
                                            ClickCountMsg(w.getId()
                                                    + "");
                                            if (!TextUtils.isEmpty(w
                                                    .getUrl())) {
                                                isSkipping = true;
                                                startActivity(mIntent);
                                                try {
                                                    // 跳转方式，1:应用内 2.应用外
                                                    if ("1".equals(w
                                                            .getOpenType())) {
                                                        MemoryData
                                                                .getInstance()
                                                                .setIsClickAd(
                                                                        w
                                                                                .getUrl());
                                                        isSkipping = true;
                                                        startActivity(mIntent);
                                                        finish();
                                                    } else {
                                                        Intent intent = new Intent(
                                                                android.content.Intent.ACTION_VIEW,
                                                                Uri.parse(w.getUrl()));
                                                        startActivity(intent);
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    });
                                    // The skip button appears only once an ad image is shown; it
                                    // sets isSkipping so the delayed jump does not start a second
                                    // MainActivity.
                                    btnSkipping.setVisibility(View.VISIBLE);
                                    btnSkipping
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    isSkipping = true;
                                                    startActivity(mIntent);
                                                    finish();
                                                }
                                            });
                                    // Stores the position after the ad shown, so the next launch
                                    // begins with the following ad.
                                    spUtils.setWelcomeADIndex(i + 1);
                                }
                                break;
                            }
                        }
                        // Runs whether or not the scan found an image; with none found and
                        // showTime still 0, the page leaves at once.
                        threadSleep();
                    } else {
                        // The chosen ad's image exists, so it is shown directly; here threadSleep
                        // is called only when the drawable loads.
                        showTime = newsListAD.getTime();
                        Drawable drawable = NetWorkFile.getLocalImage(
                                SingleInitActivity.this,
                                infoUrl + newsListAD.getImgUrl());
                        if (drawable != null) {
                            ivLoad.setImageDrawable(drawable);
                            ivLoad.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(newsListAD.getUrl())) {
                                        isSkipping = true;
                                        startActivity(mIntent);
                                        try {
                                            // 跳转方式，1:应用内 2.应用外
                                            if ("1".equals(newsListAD
                                                    .getOpenType())) {
                                                MemoryData.getInstance()
                                                        .setIsClickAd(
                                                                newsListAD
                                                                        .getUrl());
                                                isSkipping = true;
                                                startActivity(mIntent);
                                                finish();
                                            } else {
                                                Intent intent = new Intent(
                                                        android.content.Intent.ACTION_VIEW,
                                                        Uri.parse(newsListAD
                                                                .getUrl()));
                                                startActivity(intent);
                                                finish();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            btnSkipping.setVisibility(View.VISIBLE);
                            btnSkipping.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    isSkipping = true;
                                    startActivity(mIntent);
                                    finish();
                                }
                            });
                            // Moves the rotation one step past the ad shown, then starts the timed
                            // jump.
                            spUtils.setWelcomeADIndex(index + 1);
                            threadSleep();
                        }
                    }
                }
            });

        } else {
            // An empty or null parse result moves on through ADFAIL without an ad.
            handler.sendEmptyMessage(ADFAIL);
        }
    }
}
