/*
 * Filters keystrokes in an amount field so the text stays a non-negative number with at most two
 * decimals and no more than Integer.MAX_VALUE. filter sees the typed text and the existing field;
 * returning an empty string rejects an insertion, while returning the source text accepts it.
 * After a lone 0 only a point may follow. isMatches separately checks a finished string.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JinEInputFilter implements InputFilter {

    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    /*
     * source 输入的文本 start 输入的文本开始位置下标 end 输入的文本结束位置下标 dest
     * 已经输入的文本 dstart 可变的位置开始下标 dend 可变的位置结束下标
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        CharSequence result = sourceText;
        String destText = dest.toString();

        // 验证删除等按键
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else if (destText.length() != 0) {
            // 如果为0，只能接着输入小数点
            if (destText.length() == 1 && destText.equals(ZERO)) {
                if (!sourceText.equals(POINTER)) {
                    result = "";
                }
            } else {
                // 验证非数字或者小数点的情况及重复输入小数点的情况
                Matcher matcher = mPattern.matcher(source);
                if (destText.contains(POINTER)) {
                    if (!matcher.matches()) {// 是否是有效小数点
                        return "";
                    } else {
                        if (POINTER.equals(source)) { // 只能输入一个小数点
                            return "";
                        }
                        int countX = destText.indexOf(POINTER);
                        // Uses the cursor position. With 12.34, typing at the end gives 5 - 2 = 3
                        // > 2 and is rejected, while typing after 12.3 gives 4 - 2 = 2 and is
                        // accepted.
                        if ((dend - countX) > POINTER_LENGTH) {
                            return dest.subSequence(dstart, dend);// 只能输入两位小数
                        }
                    }
                } else {
                    if (!matcher.matches()) {// 是否是有效数字
                        return "";
                    } else {
                        if ((POINTER.equals(source) || ZERO.equals(source))
                                && TextUtils.isEmpty(destText)) {
                            return "";
                        }
                    }
                }

                // 整体判断新输入的字符串+已输入的字符串 ， 如果大于最大价格，不作处理。否则不影响
                if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {
                    result = dest.subSequence(dstart, dend);
                } else {
                    result = dest.subSequence(dstart, dend) + sourceText;
                }
            }
        } else if (!mPattern.matcher(source).matches()) {
            // 验证首次输入非数字或者小数点的情况
            result = "";
        }

        return result;
    }

    /**
     * Accepts up to ten integer digits without a leading zero, or a single 0, plus an optional
     * point with one or two decimals: 0.5 passes, while 01 and 12.345 fail.
     */
    public static boolean isMatches(String strPrice) {
        Pattern pattern = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher matcher = pattern.matcher(strPrice);
        return matcher.matches();
    }

}
