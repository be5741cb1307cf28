/*
 * Starts a direct phone call to the given number when CALL_PHONE is already granted; a blank
 * number does nothing, and without the permission a toast is shown instead and no permission is
 * requested.
 */
package zenmeto.cn.xiaohui.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.lanvalor.xhcommonlib.R;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class PhoneCallUtil {
    public static void callPhone(Activity activity,String phone){
        if(StringUtils.isBlank(phone)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended as it is after the tel: scheme.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.getInstance().showToast(activity.getString(R.string.permission_request_call_phone));
            return;
        }
        activity.startActivity(intent);
    }
}
