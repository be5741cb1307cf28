/*
 * The fragment counterpart of the base activity's permission flow, which passes the host activity
 * to PermissionDialog and stores one listener or phone number. Each request either notifies at
 * once or waits for onRequestPermissionsResult. That callback re-checks the status through
 * PermissionRequest and notifies only on 103. Unlike the activity version, location has no failure
 * callback, so a denial of any type ends without notice.
 */
package zenmeto.cn.xhpermission.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.util.PhoneUtil;
import zenmeto.cn.xhpermission.view.PermissionDialog;

public class BasePermissionFragment extends Fragment {
    private static final String TAG = "BasePermissionActivity";
    /**
     * 回调监听
     */
    private OnRequestListener listener;
    /**
     * 电话号码
     */
    private String number;

    /**
     * 申请媒体权限
     */
    public void requestMediaPermission(OnRequestListener listener) {
        this.listener = listener;
        // The host is passed as returned by getActivity(); a false return runs the listener at
        // once, otherwise it runs only from the result callback on status 103.
        if (!PermissionDialog.showMediaDialog((getActivity()))) {
            notifyListener();
        }
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showCameraDialog((getActivity()))) {
            notifyListener();
        }
    }

    /**
     * 申请麦克风权限
     */
    public void requestMicrophonePermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showMicrophoneDialog((getActivity()))) {
            notifyListener();
        }
    }

    /**
     * 申请存储权限
     */
    public void requestStoragePermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showStorageDialog((getActivity()))) {
            notifyListener();
        }
    }

    /**
     * 申请定位权限
     */
    public void requestLocationPermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showLocationDialog(getActivity())) {
            notifyListener();
        }
    }

    /**
     * 申请电话权限
     */
    public void requestPhonePermission(String number) {
        this.number = number;
        // The number is stored first so callPhone can use it either now or when the phone result
        // arrives.
        if (!PermissionDialog.showPhoneDialog(getActivity())) {
            callPhone();
        }
    }

    /**
     * 监听器回调
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onRequest();
        }
    }

    /**
     * 申请媒体权限回调
     */
    private void onMediaResult() {
        if (getStatus(PermissionType.MEDIA) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请定位权限回调
     */
    private void onLocationResult() {
        // Location denials return without any callback here, unlike the activity version.
        if (getStatus(PermissionType.LOCATION) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请电话权限回调
     */
    private void onPhoneResult() {
        if (getStatus(PermissionType.PHONE) != 103) {
            return;
        }
        callPhone();
    }

    /**
     * 申请电话状态回调
     */
    private void onPhoneStateResult() {
        if (getStatus(PermissionType.PHONE_STATE) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请相机权限回调
     */
    private void onCameraResult() {
        if (getStatus(PermissionType.CAMERA) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请麦克风权限回调
     */
    private void onMicrophoneResult() {
        if (getStatus(PermissionType.MICROPHONE) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请存储权限回调
     */
    private void onStorageResult() {
        if (getStatus(PermissionType.STORAGE) != 103) {
            return;
        }
        notifyListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        // The early return applies only with an attached activity; when detached, dispatch
        // continues, but getStatus passes null, checkPermissionStatus returns 100 and no callback
        // runs.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isDestroyed())) {
            return;
        }
        requestResultParser(requestCode);
    }

    /**
     * 申请权限结果解析器
     */
    private void requestResultParser(int requestCode) {
        // Maps the request code back to the type ordinal PermissionRequest used; an unknown code
        // only logs a warning.
        if (requestCode == PermissionType.MEDIA.ordinal()) {
            onMediaResult();
        } else if (requestCode == PermissionType.LOCATION.ordinal()) {
            onLocationResult();
        } else if (requestCode == PermissionType.PHONE.ordinal()) {
            onPhoneResult();
        } else if (requestCode == PermissionType.PHONE_STATE.ordinal()) {
            onPhoneStateResult();
        } else if (requestCode == PermissionType.CAMERA.ordinal()) {
            onCameraResult();
        } else if (requestCode == PermissionType.MICROPHONE.ordinal()) {
            onMicrophoneResult();
        } else if (requestCode == PermissionType.STORAGE.ordinal()) {
            onStorageResult();
        } else {
            Log.w(TAG, "requestCode:" + requestCode + " no in range!!!");
        }
    }

    /**
     * 获取权限的状态
     */
    private int getStatus(PermissionType type) {
        // getActivity() may return null; checkPermissionStatus maps that to 100, which every
        // result handler treats as not granted.
        return PermissionRequest.checkPermissionStatus(getActivity(), type);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Checks for a detached fragment as well as a finishing host, since this can run from a
        // late result callback.
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed() || TextUtils.isEmpty(number)) {
            return;
        }
        PhoneUtil.callPhone(getActivity(), number);
    }

}
