/*
 * Shows one app-wide alert dialog at a time, titled with DIALOG_TITLE and carrying a confirm
 * button plus an optional cancel button. The static mDialog holds the open dialog. A call made
 * while it is showing is logged and dropped, and the dismiss listener clears mDialog so the next
 * call can build a new one. Both overloads are synchronized on the class, so the check and the
 * assignment happen as one step.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import gnnt.MEBS.gnntUtil.log.GnntLog;

public class DialogUtil {

    public static final String DIALOG_TITLE = "信息提示";

    public static Dialog mDialog;

    public enum E_BtnType {
        DoubleBtn, SingleBtn
    }

    synchronized public static void showDialog(Context context, String msg,
                                               E_BtnType eBtnType,
                                               DialogInterface.OnClickListener onClickListener) {
        if (mDialog != null && mDialog.isShowing()) {
            GnntLog.e(DialogUtil.class.getName(), "全局dialog开启失败");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DIALOG_TITLE);
        // Appending an empty string turns a null msg into the text null.
        builder.setMessage(msg + "");
        if (eBtnType == E_BtnType.DoubleBtn) {
            // Both buttons share one listener, which tells them apart by its which argument,
            // BUTTON_NEGATIVE or BUTTON_POSITIVE.
            builder.setNegativeButton("取消", onClickListener);
        }
        builder.setPositiveButton("确认", onClickListener);
        mDialog = builder.create();
        // Not cancelable, so only a button closes it; each button click dismisses the dialog and
        // clears mDialog.
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        if (!mDialog.isShowing())
            mDialog.show();
    }

    synchronized public static void showDialog(Context context, String msg,
                                               E_BtnType eBtnType) {
        if (mDialog != null && mDialog.isShowing()) {
            GnntLog.e(DialogUtil.class.getName(), "全局dialog开启失败");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DIALOG_TITLE);
        builder.setMessage(msg + "");
        if (eBtnType == E_BtnType.DoubleBtn) {
            builder.setNegativeButton("取消", null);
        }
        builder.setPositiveButton("确认", null);
        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        if (!mDialog.isShowing())
            mDialog.show();
    }

}
