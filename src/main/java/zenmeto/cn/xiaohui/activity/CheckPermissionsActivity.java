package zenmeto.cn.xiaohui.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * A screen that works with the location (clock-in): each time it comes to the front it checks the
 * location permission, and calls onMissingPermission when neither fine nor coarse location is
 * granted.
 */
public abstract class CheckPermissionsActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onMissingPermission();
        }
    }

    /**
     * The location permission is missing; subclasses show the screen's state without location.
     */
    protected void onMissingPermission() {
    }
}
