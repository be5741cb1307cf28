/*
 * A base activity that turns permission requests into callbacks. Each public method stores the
 * callback or phone number and asks PermissionDialog whether to proceed, and it runs the callback
 * at once when that returns false. Otherwise the result arrives through
 * onRequestPermissionsResult, which ignores the grant array, re-reads the status with
 * PermissionRequest.checkPermissionStatus and dispatches by request code. It calls the callback
 * only when the status is 103. Only one listener is kept, so a newer request replaces the callback
 * an earlier pending one would have reached.
 */
package zenmeto.cn.xhpermission.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.util.PhoneUtil;
import zenmeto.cn.xhpermission.view.PermissionDialog;

public class BasePermissionActivity extends AppCompatActivity {
    private static final String TAG = "BasePermissionActivity";
    /**
     * 回调监听
     */
    private OnRequestListener listener;
    /**
     * Set by the two-argument location request and cleared by the one-argument location
     * request, so only the caller that supplied it receives location denials.
     */
    private OnRequestListener failureListener;
    /**
     * 电话号码
     */
    private String number;

    /**
     * 申请媒体权限
     */
    public void requestMediaPermission(OnRequestListener listener) {
        this.listener = listener;
        // A false return is treated as no request pending, so the listener runs immediately
        // instead of waiting for onRequestPermissionsResult.
        if (!PermissionDialog.showMediaDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showCameraDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请麦克风权限
     */
    public void requestMicrophonePermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showMicrophoneDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请存储权限
     */
    public void requestStoragePermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showStorageDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请定位权限
     */
    public void requestLocationPermission(OnRequestListener listener) {
        this.listener = listener;
        // Clears any failure listener left by the two-argument overload, so a location denial
        // after this call notifies no one.
        this.failureListener = null;
        if (!PermissionDialog.showLocationDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请定位权限
     */
    public void requestLocationPermission(OnRequestListener listener, OnRequestListener failureListener) {
        this.listener = listener;
        this.failureListener = failureListener;
        if (!PermissionDialog.showLocationDialog(this)) {
            notifyListener();
        }
    }

    /**
     * 申请电话权限
     */
    public void requestPhonePermission(String number) {
        this.number = number;
        if (!PermissionDialog.showPhoneDialog(this)) {
            callPhone();
        }
    }

    /**
     * 申请手机状态权限
     */
    public void requestPhoneStatePermission(OnRequestListener listener) {
        this.listener = listener;
        if (!PermissionDialog.showPhoneStateDialog(this)) {
            notifyListener();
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

    private void notifyFailureListener() {
        if (failureListener != null) {
            failureListener.onRequest();
        }
    }

    /**
     * 申请媒体权限回调
     */
    private void onMediaResult() {
        // Any status other than 103 (100, 101 or 102) ends silently, so the caller gets no
        // callback for a denial of this type.
        if (getStatus(PermissionType.MEDIA) != 103) {
            return;
        }
        notifyListener();
    }

    /**
     * 申请定位权限回调
     */
    private void onLocationResult() {
        // Location is the only type that reports denials: 100, 101 and 102 all go to the failure
        // listener, e.g. declining every location permission gives 101 or 102 here.
        if (getStatus(PermissionType.LOCATION) != 103) {
            notifyFailureListener();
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
        // Results arriving after the activity started finishing are dropped, so no callback or
        // call runs on a closing screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Only the request code is used; grant state is re-read so MEDIA's all-granted rule and
        // the other types' any-granted rule apply exactly as in PermissionRequest.
        requestResultParser(requestCode);
    }

    /**
     * 申请权限结果解析器
     */
    private void requestResultParser(int requestCode) {
        // Codes are the type ordinals that PermissionRequest passes to
        // ActivityCompat.requestPermissions; a code from any other request made by a subclass ends
        // in the warning branch unless it equals an ordinal.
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
        return PermissionRequest.checkPermissionStatus(this, type);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Checks both the finishing state and the number, since this runs either at once or later
        // from the result callback.
        if (isFinishing() || isDestroyed() || TextUtils.isEmpty(number)) {
            return;
        }
        PhoneUtil.callPhone(this, number);
    }

}
