/*
 * Confirms binding a cloud desktop device described by an encrypted payload passed in the intent.
 * onCreate reads the payload, tints the confirm button with the skin's title-bar colour, and asks
 * DesktopService to decode it into device data, whose name is then shown. Confirm sends that
 * device data back to the service to bind it; cancel closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindingCloudyDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra key; the caller must put the encrypted payload under this name.
     */
    private static final String DESKTOP_DATA_KEY = "d";

    @BindView(R.id.confirm)
    Button btnConfirm;

    @BindView(R.id.cloudy_desktop_device_icon)
    ImageView ivIcon;

    @BindView(R.id.cloudy_desktop_device_name)
    TextView tvDeviceName;

    private DesktopService service = DesktopService.getInstance();
    /**
     * Stays null until getData succeeds, and requestBinding returns at once while it is null, so a
     * confirm tap before the lookup returns does nothing.
     */
    private CloudyDesktopDeviceData mCloudyDesktopDeviceData;
    private String encryptedData;


    @OnClick({R.id.cancel2, R.id.confirm})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel2:
                finish();
                break;
            case R.id.confirm:
                requestBinding();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop_activity_clouddyy_desktop_add);
        encryptedData = getIntent().getStringExtra(DESKTOP_DATA_KEY);
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);

        getData();
    }

    private void getData() {
        service.getCloudyDesktopQrCodeData(encryptedData, cloudyDesktopDeviceData -> {
            if (cloudyDesktopDeviceData != null) {
                mCloudyDesktopDeviceData = cloudyDesktopDeviceData;
                tvDeviceName.setText(mCloudyDesktopDeviceData.getName());
            } else {
                displayToast(R.string.sys_error_network);
                finish();
            }
        }, (code, msg) -> {
            Log.e(getLocalClassName(), code + " - " + msg);
            displayToast(msg);
        });
    }

    private void requestBinding() {
        if (mCloudyDesktopDeviceData == null) {
            return;
        }
        // The button is disabled while the request runs to stop repeat submissions; only the error
        // path restores its text and enabled state, since success finishes the activity.
        btnConfirm.setText(R.string.cloudy_binding);
        btnConfirm.setEnabled(false);
        service.addCloudyDesktopQrCodeDevice(mCloudyDesktopDeviceData, deskDeviceData -> {
            displayToast(R.string.cloudy_bind_success);
            finish();
        }, (code, msg) -> {
            displayToast(msg + ",请重试");
            btnConfirm.setText(R.string.confirm);
            btnConfirm.setEnabled(true);
        });
    }
}
