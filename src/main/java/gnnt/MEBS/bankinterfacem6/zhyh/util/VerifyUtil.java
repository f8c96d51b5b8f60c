/*
 * Validates form input on Android screens. Each verify method reads an EditText or a Spinner. On
 * failure it either marks the field with setError and requests focus, or shows a toast for a
 * spinner, then returns false; on success it returns true and leaves the view alone. Messages come
 * from string resources or from text passed in by the caller. Empty input fails the password,
 * card, account and money checks but passes the mail, mobile and telephone checks. Since each
 * failure requests focus, when several checks are chained, focus ends on the last field that
 * failed.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import gnnt.MEBS.bankinterfacem6.zhyh.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtil {
    /**
     * 验证资金密码是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyFundPwd(EditText inputEdit, Context context) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            // Only emptiness is checked here; any non-empty text, including spaces alone, is
            // accepted.
            inputEdit.setError(context
                    .getString(R.string.m6b_input_tip_empty_fund_pwd));
            inputEdit.requestFocus();
            isTrue = false;
        }

        return isTrue;
    }

    /**
     * 验证资金密码是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyFundPwd(EditText inputEdit, Context context, String errorTipStr) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            // Same emptiness check as the two-argument overload, but the caller supplies the error
            // text and context is not read.
            inputEdit.setError(errorTipStr);
            inputEdit.requestFocus();
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * 验证资金密码详细提示信息是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyChangeFundPwdTipMessage(EditText inputEdit, Context context, String errorTipStr) {
        // The result starts false and becomes true only in the innermost branch, so each failure
        // branch reports its error and falls through to the return.
        boolean isTrue = false;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            inputEdit.setError(errorTipStr + "不能为空");
            inputEdit.requestFocus();
        } else {
            // Length counts chars, and 8 to 16 inclusive passes. Example: "abc12345" (8 chars,
            // letters and digits) passes, "abcdefgh" fails the digit check, and "1234567" fails on
            // length. All three failures show the same text after the caller's prefix.
            if (inputStr.length() < 8 || inputStr.length() > 16) {
                inputEdit.setError(errorTipStr + "必须使用8-16位数字与字母组合的密码");
                inputEdit.requestFocus();
            } else {

                // Character.isLetter also accepts non-ASCII letters such as Chinese characters,
                // and punctuation is not rejected anywhere, so "密码密码1234" passes.
                if (!isHasLetter(inputStr)) {
                    inputEdit.setError(errorTipStr + "必须使用8-16位数字与字母组合的密码");
                    inputEdit.requestFocus();
                } else {
                    if (!isHasNumeric(inputStr)) {
                        inputEdit.setError(errorTipStr + "必须使用8-16位数字与字母组合的密码");
                        inputEdit.requestFocus();
                    } else {
                        isTrue = true;
                    }
                }
            }
        }
        return isTrue;
    }

    /**
     * 验证银行密码是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyBankPwd(EditText inputEdit, Context context, String bankPwdType) {
        boolean isTrue = false;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            // With no bankPwdType the prompt comes from a resource; otherwise the type text itself
            // is placed in the prompt.
            if(TextUtils.isEmpty(bankPwdType)){
                inputEdit.setError(context
                        .getString(R.string.m6b_input_tip_empty_bank_pwd));
            }else {
                inputEdit.setError("请输入" + bankPwdType);
            }
            inputEdit.requestFocus();
        } else {
            // Only a type containing 银行卡密码 gets the six-digit rule; any other type, or none,
            // accepts any non-empty input. Example: "123456" passes, "12345a" fails the pattern,
            // and "1234567" fails on length.
            if(!TextUtils.isEmpty(bankPwdType) && bankPwdType.contains("银行卡密码")){
                if (inputStr.length() != 6){
                    inputEdit.setError(context.getString(R.string.m6b_input_tip_bank_card_pwd));
                    inputEdit.requestFocus();
                }else {
                    // The pattern allows any run of ASCII digits and matches() requires the whole
                    // string to fit; the length check above already excludes the empty case.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher isNum = pattern.matcher(inputStr);
                    if(!isNum.matches()){
                        inputEdit.setError(context.getString(R.string.m6b_input_tip_bank_card_pwd));
                        inputEdit.requestFocus();
                    }else {
                        isTrue=true;
                    }
                }
            }else {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * 验证银行卡是否为空
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyBankCard(EditText inputEdit, Context context) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            inputEdit.setError(context
                    .getString(R.string.m6b_input_tip_empty_bank_card));
            inputEdit.requestFocus();
            isTrue = false;
        }

        return isTrue;
    }

    /**
     * 验证账号是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyAccount(EditText inputEdit, Context context) {
        boolean isTrue = false;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            inputEdit.setError(context
                    .getString(R.string.m6b_input_tip_empty_acctount));
            inputEdit.requestFocus();
        } else {
            // The trim check catches input made only of spaces, which is not empty and so passed
            // the first test.
            if (inputStr == null || inputStr.trim().length() <= 0) {
                inputEdit.setError(context
                        .getString(R.string.m6b_input_tip_account));
                inputEdit.requestFocus();
            } else {
                // Accepts one or more ASCII letters, digits or CJK ideographs in the range U+4E00
                // to U+9FA5, so "张三abc1" passes, while "ab c" and "a_b" fail.
                Pattern p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
                Matcher m = p.matcher(inputStr);
                if (!m.matches()) {
                    inputEdit.setError(context
                            .getString(R.string.m6b_input_tip_account));
                    inputEdit.requestFocus();
                } else {
                    isTrue = true;
                }
            }
        }

        return isTrue;
    }

    /**
     * 验证金额是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyMoney(EditText inputEdit, Context context) {
        boolean isTrue = false;
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            inputEdit.setError(context
                    .getString(R.string.m6b_input_tip_empty_monery));
            inputEdit.requestFocus();
        } else {
            // The allowed money format is decided entirely by JinEInputFilter.isMatches; this
            // method only adds the emptiness and zero checks.
            if (!JinEInputFilter.isMatches(inputEdit.getText().toString())) {
                inputEdit.setError(context
                        .getString(R.string.m6b_input_tip_money_notMatch));
                inputEdit.requestFocus();
            } else {
                String InFundStr = inputEdit.getText().toString();
                // Zero is refused only in these three exact spellings, so a form such as "0.000"
                // or "00" reaches true here unless isMatches already refused it.
                if (InFundStr.equals("0") || InFundStr.equals("0.0") || InFundStr.equals("0.00")) {
                    inputEdit.setError(context.getString(R.string.m6b_input_tip_monery_greater_zero));
                    inputEdit.requestFocus();
                } else {
                    isTrue = true;
                }
            }

        }
        return isTrue;
    }


    /**
     * 验证是否选择了银行
     *
     * @param selectBank
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyIsSelectBank(Spinner selectBank, Context context) {
        boolean isTrue = true;
        int bankSelectedPosition = selectBank.getSelectedItemPosition();
        // Position 0 is read as the unselected placeholder, so the first adapter entry must be a
        // prompt, not a real bank. A Spinner has no setError, so a toast is shown instead. An
        // empty spinner reports -1 and passes.
        if (bankSelectedPosition == 0) {
            isTrue = false;
            ToastUtil.showToast(context,
                    context.getString(R.string.m6b_input_tip_empty_select_bank));
        }

        return isTrue;
    }

    /**
     * 验证是否选择了系统
     *
     * @param selectSys
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyIsSelectSys(Spinner selectSys, Context context) {
        boolean isTrue = true;
        int sysSelectedPosition = selectSys.getSelectedItemPosition();
        // Same position-0 rule as verifyIsSelectBank, with a resource message about choosing a
        // system.
        if (sysSelectedPosition == 0) {
            isTrue = false;
            ToastUtil.showToast(context,
                    context.getString(R.string.m6b_input_tip_empty_select_sys));
        }

        return isTrue;
    }

    /**
     * 验证是否选择了系统
     *
     * @param selectSys
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyIsSelectSys(Spinner selectSys, Context context, String errorTipMessage) {
        boolean isTrue = true;
        int sysSelectedPosition = selectSys.getSelectedItemPosition();
        if (sysSelectedPosition == 0) {
            isTrue = false;
            // Same check as the overload above, but the toast shows the caller's text.
            ToastUtil.showToast(context, errorTipMessage);
        }

        return isTrue;
    }


    /**
     * 验证邮箱是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyMail(EditText inputEdit, Context context) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        // Empty input is allowed and returns true without setting an error.
        if (TextUtils.isEmpty(inputStr)) {
        } else {
            // Input of only spaces also passes, with no error shown.
            if (inputStr == null || inputStr.trim().length() <= 0) {
                isTrue = true;
            } else {
                Pattern p = Pattern
                        .compile("^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,})+)$");
                Matcher m = p.matcher(inputStr);
                if (!m.matches()) {
                    inputEdit
                            .setError(context
                                    .getString(R.string.m6b_input_tip_mail));
                    inputEdit.requestFocus();
                    isTrue = false;
                }
            }
        }
        return isTrue;
    }

    /**
     * 验证手机是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyMobilePhone(EditText inputEdit, Context context) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        // Only length is checked: empty input, or exactly 11 characters of any kind, passes.
        // "abcdefghijk" is accepted and a 10-digit number fails.
        if (TextUtils.isEmpty(inputStr)
                || (!TextUtils.isEmpty(inputStr) && inputStr.length() == 11)) {

        } else {
            inputEdit.setError(context
                    .getString(R.string.m6b_input_tip_mobile_phone));
            inputEdit.requestFocus();
            isTrue = false;
        }

        return isTrue;
    }

    /**
     * 验证固定电话是否合乎规则
     *
     * @param inputEdit
     * @param context
     * @return false 表示不合乎规则，true表示合乎规则
     */
    public static boolean verifyTelePhone(EditText inputEdit, Context context) {
        boolean isTrue = true;
        String inputStr = inputEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {

        } else {
            int length = inputStr.length();
            // Lengths 7, 8 or 11 pass regardless of content: "1234567" passes, and "123456789" (9
            // chars) fails.
            if (length == 7 || length == 8 || length == 11) {

            } else {
                inputEdit.setError(context
                        .getString(R.string.m6b_input_tip_tele_phone));
                inputEdit.requestFocus();
                isTrue = false;
            }
        }
        return isTrue;
    }

    /**
     * 判断字符串中是否含有字母
     *
     * @param str
     * @return true 表示含有字母
     */
    public static boolean isHasLetter(String str) {
        // Scans from the end and returns at the first letter found; an empty string returns false
        // and a null string throws.
        for (int i = str.length() - 1; i >= 0; i--) {
            if (Character.isLetter(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串中是否含有数字
     *
     * @param str
     * @return true 表示含有数字
     */
    public static boolean isHasNumeric(String str) {
        // Character.isDigit also counts non-ASCII decimal digits such as full-width ones, not only
        // 0-9.
        for (int i = str.length() - 1; i >= 0; i--) {
            if (Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
