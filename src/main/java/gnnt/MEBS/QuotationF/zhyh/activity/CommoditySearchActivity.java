/*
 * Searches the commodities of every quotation market by code, name or name spelling, and opens the
 * detail screen for a tapped result. onCreate builds the views, registers for quotation responses,
 * asks the connection service for the full property list of each distinct market, then runs a
 * first search. Each keyword edit and each protocol-3 response rebuilds mResult from the service's
 * property table. The list adapter is refilled in the same order, so list positions index mResult.
 * The listener is removed in onDestroy.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO.CommodityProperty;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 按代码、名称或名称拼音搜索行情市场的商品，点击结果打开商品详情
 */
public class CommoditySearchActivity extends Activity implements QuotationConnectionService.OnQuotationReceiveListener {
    /**
     * Extra key under which getStartIntent stores the caller type.
     */
    private static final String FROM_TYPE = "fromType";

    private QuotationConnectionService mService;
    private EditText mEtKeyword;
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;
    /**
     * Current matches, sorted by commodity ID; row i of the list shows mResult.get(i).
     */
    private final List<CommodityProperty> mResult = new ArrayList<CommodityProperty>();

    /**
     * @param fromType 0为行情列表，1为自选
     */
    public static Intent getStartIntent(Context context, int fromType) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService = QuotationConnectionService.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mEtKeyword = new EditText(this);
        mEtKeyword.setHint(R.string.hq_search_hint);
        mEtKeyword.setSingleLine(true);
        root.addView(mEtKeyword);
        FrameLayout body = new FrameLayout(this);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        body.addView(listView);
        mEmptyView = new TextView(this);
        mEmptyView.setGravity(Gravity.CENTER);
        body.addView(mEmptyView);
        listView.setEmptyView(mEmptyView);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on search() having filled the adapter from mResult in the same order.
                CommodityProperty property = mResult.get(position);
                Intent intent = new Intent(CommoditySearchActivity.this, CommodityDetailActivity.class);
                intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, property.marketID, property.commodityID,
                        E_KLineOrMin.MINLINE, null, false));
                startActivity(intent);
            }
        });
        // Searches again on every edit, so results follow the typed text without a submit step.
        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        // Registered before the requests go out, so responses to them reach onReceive.
        mService.registerQuotationReceiveListener(this);
        // 取各行情市场的全部商品属性
        Set<String> markets = new HashSet<String>();
        for (QuotationStartInfoVO.FrameMarketInfo market : QuotationManager.getInstance().getQuotationStartInfo().getMarketList()) {
            // Markets with no quotation ID are skipped. The set's add returns false for an ID
            // already seen, so two frame markets sharing one ID cause a single request.
            if (market.hqMarketID != null && markets.add(market.hqMarketID)) {
                CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
                requestVO.marketID = market.hqMarketID;
                requestVO.commodityID = "";
                mService.askForData(requestVO);
            }
        }
        // Fills the list from whatever properties the service already holds; with the empty
        // starting keyword this leaves it empty.
        search();
    }

    private void search() {
        // The keyword is trimmed and lower-cased with Locale.US, so " ABC " becomes "abc". An
        // empty result clears the list and blanks the empty-view text.
        String keyword = mEtKeyword.getText().toString().trim().toLowerCase(Locale.US);
        mResult.clear();
        if (keyword.length() > 0) {
            // Loops over a copy of the table's values, so entries added by incoming responses do
            // not change the collection during the loop.
            for (CommodityProperty property : new ArrayList<CommodityProperty>(mService.getCommodityPropertyTable().values())) {
                String name = property.name == null ? "" : property.name;
                ChineseSpelling spelling = ChineseSpelling.getInstance();
                spelling.setResource(name);
                // The ID is matched case-insensitively and the raw name as it is. The spelling
                // comes from the shared ChineseSpelling instance, which must be given this name
                // through setResource before getSpelling is read.
                if (property.commodityID.toLowerCase(Locale.US).contains(keyword) || name.contains(keyword)
                        || spelling.getSpelling().contains(keyword)) {
                    mResult.add(property);
                }
            }
        }
        // Orders by plain String comparison of commodity IDs, so "A10" sorts before "A2".
        Collections.sort(mResult, new Comparator<CommodityProperty>() {
            @Override
            public int compare(CommodityProperty a, CommodityProperty b) {
                return a.commodityID.compareTo(b.commodityID);
            }
        });
        mAdapter.clear();
        for (CommodityProperty property : mResult) {
            mAdapter.add(property.commodityID + "  " + (property.name == null ? "" : property.name));
        }
        // Shows the no-match message only for a non-empty keyword; the list shows this view only
        // while the adapter is empty.
        mEmptyView.setText(keyword.length() > 0 ? getString(R.string.hq_search_no_match) : "");
    }

    @Override
    public void onReceive(ResponseVO repVO) {
        // Any protocol-3 response reruns the current keyword, so newly arrived properties show up.
        if (repVO.getProtocolName() == 3) search();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared service from calling back into a destroyed activity.
        mService.unregisterQuotationReceiveListener(this);
    }
}
