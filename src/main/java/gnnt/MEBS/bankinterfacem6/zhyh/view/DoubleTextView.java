/*
 * Shows two stacked text lines in one FrameLayout by inflating a fixed layout and holding its top
 * and bottom TextViews. Every constructor runs initView first, so both fields exist before
 * attributes or setters touch them. The attribute-aware constructors also fill the bottom line
 * from the bottomText XML attribute.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.R;

/**
 * description:上下两个text
 */
public class DoubleTextView extends FrameLayout {


    private TextView mTvbtom;
    private TextView mTvTop;


    /**
     * Code-only constructor: inflates the layout but reads no attributes.
     */
    public DoubleTextView(Context context) {
        super(context);
        initView(context);
    }

    public DoubleTextView(Context context, AttributeSet attrs) {
        // the three-argument constructor already inflates the layout and reads the attributes
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.doubleTextView);

        // An unset bottomText gives null here, which TextView shows as empty.
        mTvbtom.setText(ta.getString(R.styleable.doubleTextView_bottomText));
        ta.recycle();

    }

    private void initView(Context context) {
        // Inflated without a parent, so addView gives the root the default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.m6b_tv_double_text, null);
        mTvTop = view.findViewById(R.id.m6b_top_text);
        mTvbtom = view.findViewById(R.id.m6b_bottom_text);
        addView(view);
    }

    public void setText(String top, String bottom) {
        mTvTop.setText(top);
        mTvbtom.setText(bottom);

    }

    /**
     * Changes only the top line; the bottom keeps its text.
     */
    public void setText(String top) {
        mTvTop.setText(top);

    }

}
