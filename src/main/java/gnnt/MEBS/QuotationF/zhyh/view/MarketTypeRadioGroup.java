/*
 * Horizontal radio group for the title bar that shows one text button per trade type and reports
 * which trade type is chosen. setMarketTypes rebuilds the buttons and stores each trade type as
 * its button's tag. The group listens to its own checked changes, restyles every button, and
 * passes the tag of the checked button to the registered listener.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * 标题栏中的交易类型选择，每个交易类型一个按钮
 */
public class MarketTypeRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public interface OnTypeCheckedChangeListener {
        void onTypeCheckedChange(int tradeType);
    }

    private OnTypeCheckedChangeListener mOnTypeCheckedChangeListener;

    public MarketTypeRadioGroup(Context context) {
        this(context, null);
    }

    public MarketTypeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The group listens to itself; a later setOnCheckedChangeListener call would replace this
        // and stop both the restyling and the trade-type callbacks.
        super.setOnCheckedChangeListener(this);
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null turns the callbacks off.
     */
    public void setmOnTypeCheckedChangedListener(OnTypeCheckedChangeListener listener) {
        mOnTypeCheckedChangeListener = listener;
    }

    /**
     * @param tradeTypes 交易类型
     * @param title      只有一种交易类型时显示的标题
     */
    public void setMarketTypes(int[] tradeTypes, String title) {
        // Clears the old buttons so that repeated calls don't stack new buttons on top of them.
        removeAllViews();
        for (int tradeType : tradeTypes) {
            RadioButton button = new RadioButton(getContext());
            // Unique IDs let RadioGroup track the checked button and let onCheckedChanged find it
            // with findViewById.
            button.setId(View.generateViewId());
            button.setTag(tradeType);
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setPadding(20, 0, 20, 0);
            button.setTextColor(Color.WHITE);
            button.setTextSize(17);
            // With only one trade type, the caller's title is shown instead of the type name.
            button.setText(tradeTypes.length == 1 ? title : getContext().getString(getTypeName(tradeType)));
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Types 1, 4 and 3 have their own labels; any other code gets the generic quotation label.
     */
    private int getTypeName(int tradeType) {
        switch (tradeType) {
        case 1:
            return R.string.hq_trade_type_issue;
        case 4:
            return R.string.hq_trade_type_order;
        case 3:
            return R.string.hq_trade_type_quote;
        default:
            return R.string.hq_quotation;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is bold and opaque; the others are normal at 60% alpha, except that a
        // lone button always stays opaque.
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton button = (RadioButton) getChildAt(i);
            button.setTypeface(null, button.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
            button.setAlpha(button.isChecked() || getChildCount() == 1 ? 1f : 0.6f);
        }
        // checkedId is -1 when the check is cleared, so nothing is found and the listener is not
        // called.
        View checked = findViewById(checkedId);
        if (checked != null && mOnTypeCheckedChangeListener != null) {
            mOnTypeCheckedChangeListener.onTypeCheckedChange((Integer) checked.getTag());
        }
    }
}
