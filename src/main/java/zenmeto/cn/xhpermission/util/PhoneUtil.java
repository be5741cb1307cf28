/*
 * Calls the number straight away with ACTION_CALL. If no app can place the call, or the CALL_PHONE
 * permission is missing, the exception is only logged and the caller gets no sign of it.
 */
package zenmeto.cn.xhpermission.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Dials a number, once the phone permission is granted.
 */
public class PhoneUtil {
    private static final String TAG = "PhoneUtil";

    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // Required when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "call failed", e);
        }
    }
}
