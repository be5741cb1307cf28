/*
 * Completes a scan-to-login on a desktop. It reads the desktop id and scan key from the launching
 * intent, shows the ongoing image and asks for location permission. It then takes one location fix
 * and sends the id, key and coordinates to GetXiaohuiListService.powerdudeLogin. Success, a
 * business error and a location failure all close the screen. The location listener is kept in a
 * field so onDestroy can stop a request that is still running.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 远程登录(扫码登录
 */
public class RemoteLoginActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.ongoing)
    ImageView ongoing;
    String desktopId;
    String scanKey;
    LongitudeAndLatitudeUtil latlongUtil = LongitudeAndLatitudeUtil.getInstance();
    private LongitudeAndLatitudeUtil.UpdateLocationListener locationListener;

    @OnClick({R.id.close})
    public void onclick(View view){
        if (view.getId() == R.id.close){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_login);
        ButterKnife.bind(this);

        remoteLogin();
    }

    private void remoteLogin() {
        desktopId = getIntent().getStringExtra("desktopId");
        scanKey = getIntent().getStringExtra("scan_key");
        Glide.with(this).load(R.drawable.ongoing).into(ongoing);
        // location is passed as the permission callback, so locating starts only when
        // requestLocationPermission invokes it.
        requestLocationPermission(this::location);
    }
    /**
     * requestLocationPermission回调函数
     */
    private void location() {
        // Returns without locating, and without finishing, when either extra is missing or blank
        // or the activity is already going away.
        if (StringUtils.isBlank(desktopId) || StringUtils.isBlank(scanKey) ||
                isFinishing() || isDestroyed()) {
            return;

        }
        latlongUtil.startLocation(locationListener = new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                // The coordinates are read from the first successful fix, and updates are then
                // stopped, so only one login request is sent.
                String longitude = latlongUtil.getLongitude();
                String latitude = latlongUtil.getLatitude();
                latlongUtil.stopLocation(this);
                locationListener = null;
                // The fix can arrive after the user has closed the screen. In that case no login
                // request is sent.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                GetXiaohuiListService.getInstance().powerdudeLogin(desktopId, scanKey, longitude, latitude, () -> {
                    displayToast(R.string.login_success);
                    finish();
                }, (code, msg) -> {
                    handleBizError(code, msg);
                    finish();
                });
            }

            @Override
            public void updateFail(String errmsg) {
                latlongUtil.stopLocation(this);
                locationListener = null;
                displayToast(errmsg);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The field is null once either callback has run, so this only stops a location request
        // that is still pending.
        if (locationListener != null) {
            latlongUtil.stopLocation(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }
}
