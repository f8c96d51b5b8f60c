/*
 * Stores three per-user boolean flags in the private preferences file "bankinterfacem6". Each key
 * is the current user id from MemoryData followed by a fixed suffix, and the UpdateData pair also
 * appends a caller-supplied type. Setters write with commit and getters return false for a key
 * never written, so a flag set under one user id is not seen under another.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("bankinterfacem6",
                Context.MODE_PRIVATE);
    }

    public void setCancelRegestBankIdentify(boolean isUpdate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MemoryData.getInstance().getUserId() + "cancelRegestBankIdentify", isUpdate);
        // commit writes synchronously before returning, unlike apply, so a getter called right
        // after sees the new value.
        editor.commit();
    }

    public boolean getCancelRegestBankIdentify() {
        return sharedPreferences.getBoolean(MemoryData.getInstance().getUserId() + "cancelRegestBankIdentify", false);
    }

    public void setExectuteRegestBankIdentify(boolean isUpdate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MemoryData.getInstance().getUserId() + "exectuteRegestBankIdentify", isUpdate);
        editor.commit();
    }

    public boolean getExectuteRegestBankIdentify() {
        return sharedPreferences.getBoolean(MemoryData.getInstance().getUserId() + "exectuteRegestBankIdentify", false);
    }

    public void setUpdateData(boolean isUpdate,String type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The parts are joined with no separator: user id "u1" and type "A" give the key
        // "u1UpdateDataA", and the getter must pass the same type to read it back.
        editor.putBoolean(MemoryData.getInstance().getUserId() + "UpdateData"+type, isUpdate);
        editor.commit();
    }

    public boolean getUpdateData(String type) {
        return sharedPreferences.getBoolean(MemoryData.getInstance().getUserId() + "UpdateData"+type, false);
    }
}
