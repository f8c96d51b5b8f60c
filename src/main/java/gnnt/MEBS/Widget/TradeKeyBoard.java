/*
 * Shows an in-app trade keyboard in place of the system soft keyboard for the EditText fields
 * given to registerEditText, plus four fraction buttons whose presses go to an outside
 * OnCustomKeyListener. registerEditText adds key, click, touch and focus listeners to a field. A
 * click or gaining focus calls showKeyboard, which hides the system keyboard and makes that field
 * the current target in mEditText. Losing focus or pressing Back calls hideKeyboard, which clears
 * the target. Keys from the KeyboardView edit the current target's text at its cursor, and are
 * dropped while there is no target.
 */
package gnnt.MEBS.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import gnnt.MEBS.gnntview.R;

import java.lang.reflect.Method;

public class TradeKeyBoard extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    /**
     * Codes passed to onCustomKey, one per fraction button; all are positive because onClick uses
     * code > 0 to tell a matched button from an unknown id.
     */
    public static final int KEY_ALL = 1;
    public static final int KEY_HALF = 2;
    public static final int KEY_ONE_THIRD = 3;
    public static final int KEY_QUARTER = 4;

    /**
     * Only the four fraction buttons reach this callback; the keys of the KeyboardView edit the
     * target text directly.
     */
    public interface OnCustomKeyListener {
        /**
         * 回调点击事件
         *
         * @param code 点击的按钮，本类常量
         */
        void onCustomKey(int code);
    }

    private KeyboardView mKeyBoardView;
    private Button mBtnAll;
    private Button mBtnHalf;
    private Button mBtnOneThird;
    private Button mBtnQuarter;

    /**
     * 当前使用键盘输入的EditText
     */
    private EditText mEditText;

    private Keyboard mKeyboard;

    private AnimationSet inAnimation;
    private AnimationSet outAnimation;

    public TradeKeyBoard(Context context) {
        this(context, null);
    }

    public TradeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view starts hidden, and showKeyboard is the only method here that makes it visible.
        setVisibility(GONE);

        //获得View布局，将xml布局添加进来
        View keyBoardLayout = View.inflate(context, R.layout.layout_keyboard_trade, this);

        mKeyBoardView = (KeyboardView) keyBoardLayout.findViewById(R.id.keyboard_view);
        mBtnAll = (Button) keyBoardLayout.findViewById(R.id.btn_all);
        mBtnHalf = (Button) keyBoardLayout.findViewById(R.id.btn_half);
        mBtnOneThird = (Button) keyBoardLayout.findViewById(R.id.btn_one_third);
        mBtnQuarter = (Button) keyBoardLayout.findViewById(R.id.btn_quarter);

        // Key codes defined in R.xml.keyboard_trade arrive as primaryCode in
        // onKeyboardActionListener.onKey.
        mKeyboard = new Keyboard(context, R.xml.keyboard_trade);
        //为View设置键盘
        mKeyBoardView.setKeyboard(mKeyboard);
        mKeyBoardView.setEnabled(true);
        //关闭按键放大镜预览
        mKeyBoardView.setPreviewEnabled(false);
        // Instance field initializers run right after super(), so this listener and the click
        // listeners bound below are already assigned when the constructor body uses them.
        mKeyBoardView.setOnKeyboardActionListener(onKeyboardActionListener);

        //绑定按钮监听
        mBtnAll.setOnClickListener(onClickListener);
        mBtnHalf.setOnClickListener(onClickListener);
        mBtnOneThird.setOnClickListener(onClickListener);
        mBtnQuarter.setOnClickListener(onClickListener);

        //初始化入场离场动画
        initAnimation();
    }

    /**
     * 初始化入场离场动画
     */
    private void initAnimation() {
        // Slides in from one full own height below its final place to its final place, while the
        // alpha set below fades from 0.5 to 1.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(ANIMATION_DURATION);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        // Passing true makes both child animations share the set's interpolator.
        inAnimation = new AnimationSet(true);
        inAnimation.addAnimation(translateAnimation); //添加位移效果
        inAnimation.addAnimation(alphaAnimation); //添加渐变效果


        // Mirror of the entry slide: from the final place down by one own height.
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(ANIMATION_DURATION);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        outAnimation = new AnimationSet(true);
        outAnimation.addAnimation(translateAnimation);
        outAnimation.addAnimation(alphaOutAnimation);

    }

    /**
     * 将EditText与键盘联系起来
     *
     * @param editText 输入框
     */
    public void registerEditText(EditText editText) {

        // Above API 11, setShowSoftInputOnFocus(false) is called by reflection so that focus no
        // longer opens the system keyboard; older levels set the input type to TYPE_NULL instead.
        if (Build.VERSION.SDK_INT > 11) {
            //通过反射关闭获得焦点时弹出系统键盘
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // getMethod finds only public methods; if it is missing, the exception is caught
                // and the field keeps its default behavior.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                //方法不可用时忽略
            }

        } else {
            // The last statement of this method then ORs TYPE_TEXT_FLAG_NO_SUGGESTIONS into this
            // value.
            editText.setInputType(InputType.TYPE_NULL); //旧版本系统将inputType设为null
        }
        //监听EditText键盘事件（返回键隐藏键盘）
        editText.setOnKeyListener(onEditKeyListener);
        //单击监听
        editText.setOnClickListener(onEditClickListener);
        //触摸监听
        editText.setOnTouchListener(onEditTouchListener);
        //焦点监听（可以点击其他EditText更换输入）
        editText.setOnFocusChangeListener(onEditFocusChangeListener);
        //关闭输入建议
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * 显示键盘
     *
     * @param editText 输入框
     */
    public void showKeyboard(View editText) {

        // instanceof is already false for null, so this one test rejects both null and
        // non-EditText views.
        if (editText == null || !(editText instanceof EditText)) {
            return;
        }

        // The system keyboard is hidden on every call, even when this keyboard is already visible.
        hideLocalKeyboard(editText); //隐藏系统键盘

        // The target is switched even when the keyboard is already shown, so tapping another
        // registered field sends input there without showing the keyboard again.
        mEditText = (EditText) editText;
        int visibility = getVisibility();

        if (visibility == GONE || visibility == INVISIBLE) {
            //键盘未显示时才显示
            setVisibility(VISIBLE);
            this.setEnabled(true);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {

        // Clearing the target first makes onKey and onText ignore any key events that arrive after
        // hiding.
        mEditText = null;
        int visibility = getVisibility();

        // Only a VISIBLE keyboard is hidden; an INVISIBLE one is left as it is.
        if (visibility == VISIBLE) {
            this.setEnabled(false);
            setVisibility(GONE);
        }
    }

    /**
     * 屏蔽系统键盘
     *
     * @param view editText
     */
    private void hideLocalKeyboard(View view) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private OnCustomKeyListener onCustomKeyListener;

    //外部监听
    public void setOnCustomKeyListener(OnCustomKeyListener onCustomKeyListener) {
        this.onCustomKeyListener = onCustomKeyListener;
    }


    /**
     * Maps the button id to a KEY_ constant; an unknown id keeps -1, and with no listener set a
     * click does nothing.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int code = -1;
            int id = v.getId();
            if (id == R.id.btn_all) {
                code = KEY_ALL;
            } else if (id == R.id.btn_half) {
                code = KEY_HALF;
            } else if (id == R.id.btn_one_third) {
                code = KEY_ONE_THIRD;
            } else if (id == R.id.btn_quarter) {
                code = KEY_QUARTER;
            }
            if (code > 0 && onCustomKeyListener != null)
                onCustomKeyListener.onCustomKey(code);
        }
    };

    private OnKeyListener onEditKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Back is consumed only while the keyboard is visible; otherwise false is returned so
            // the default Back handling runs.
            if (KeyEvent.KEYCODE_BACK == keyCode && getVisibility() == View.VISIBLE) {
                hideKeyboard();
                flag = true;
            }
            return flag;
        }
    };

    private OnClickListener onEditClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //触发展示键盘
            showKeyboard(v);
        }
    };

    private View.OnTouchListener onEditTouchListener = new OnTouchListener() {


        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((EditText) v).onTouchEvent(event); //调用方法来设置EditText光标位置
            // After the EditText has placed the cursor from this touch, the system keyboard is
            // hidden again.
            hideLocalKeyboard(v);
            // If the field did not have focus, this fires onEditFocusChangeListener, which shows
            // the keyboard for it.
            v.requestFocus();
            // Returning true keeps the view from running its own onTouchEvent a second time for
            // the same event.
            return true;
        }
    };

    private View.OnFocusChangeListener onEditFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When focus moves between two registered fields, the losing field hides the keyboard
            // and clears the target, and the gaining field shows it again with itself as target.
            if (hasFocus) {
                showKeyboard(v);
            } else {
                hideKeyboard();
            }

        }
    };

    private KeyboardView.OnKeyboardActionListener onKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Press, release and swipe events need no handling here; these methods are empty only to
        // meet the interface.
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // The char is inserted at the selection start, and any selected text stays. Example:
            // text "12" with the cursor at 2; key code 53 gives "125", while DELETE removes the
            // char before the cursor and gives "1". At cursor 0, DELETE does nothing.
            if (mEditText != null) {
                Editable editable = mEditText.getEditableText();
                int start = mEditText.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0)
                        editable.delete(start - 1, start);
                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }

        @Override
        public void onText(CharSequence charSequence) {
            if (mEditText != null) {
                Editable editable = mEditText.getEditableText();
                int start = mEditText.getSelectionStart();
                // getSelectionStart returns -1 when there is no cursor, and then nothing is
                // inserted.
                if (start >= 0)
                    editable.insert(start, charSequence);
            }
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

}
