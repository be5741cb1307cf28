/*
 * Shows a cloudy-device desktop's details by reusing ShowDesktopActivity's bound views. onCreate
 * hides the normal, shared and trial panels and shows the VPN-style panel with device, account,
 * password and share-meeting rows, which setData2View fills from a Desktop. A Boolean tag on
 * ivUpdateBindVpn marks name-editing mode; noDoubleClickListener reads it and, while editing,
 * returns to display mode and saves through updateDeskTopName. That method writes the new name
 * into mDesktop before the server call and restores the old one if the call fails.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopCloudyDeviceActivity extends ShowDesktopActivity {

    /**
     * Overridden with an empty body so the base version does nothing here; panel visibility is set
     * in onCreate instead.
     */
    @Override
    protected void showDeskTypeView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desktopDetailNormal.setVisibility(View.GONE);
        desktopDetailShared.setVisibility(View.GONE);
        desktopTrial.setVisibility(View.GONE);
        liHint.setVisibility(View.GONE);

        llDesktopVpn.setVisibility(View.VISIBLE);
        // The tag must hold a Boolean before any click reaches noDoubleClickListener, which casts
        // and unboxes it.
        ivUpdateBindVpn.setTag(false);

        ivUpdateNameVpn.setVisibility(View.GONE);

        llCloudyAccount.setVisibility(View.VISIBLE);
        llPasswordCloudy.setVisibility(View.VISIBLE);
        llDevice.setVisibility(View.VISIBLE);
        llShareOrShareMeeting.setVisibility(View.VISIBLE);

        llContainer.setOnClickListener(noDoubleClickListener);
        // These rows are looked up by id here rather than bound, so their ids must exist in this
        // activity's layout or findViewById returns null and the call throws.
        findViewById(R.id.ll_expire_time_vpn).setVisibility(View.GONE);
        findViewById(R.id.ll_username_vpn).setVisibility(View.GONE);
        findViewById(R.id.ll_encode_type_vpn).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_desktop_bind_xz_vpn).setOnClickListener(noDoubleClickListener);
    }

    /**
     * true swaps the label for the EditText and puts the cursor after the last character; false
     * shows the label again and leaves the EditText's text as is.
     */
    private void showDeskNameByState(boolean isUpdate) {
        if (isUpdate) {
            tvDesknameVpn.setVisibility(View.GONE);
            etDeskNameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setFocusable(true);
            etDeskNameVpn.setSelection(etDeskNameVpn.getText().length());
        } else {
            tvDesknameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setVisibility(View.GONE);
        }
    }

    /**
     * Writes both views so the label and the edit box always start from the same text.
     */
    private void setDeskName(String deskName) {
        tvDesknameVpn.setText(deskName);
        etDeskNameVpn.setText(deskName);
    }

    // Leaves name editing mode and saves the edited name if it changed
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            boolean isUpdate = (boolean) ivUpdateBindVpn.getTag();
            if (isUpdate) {
                ivUpdateBindVpn.setTag(false);
                showDeskNameByState(false);
                // An empty entry or an unchanged name only restores mDesktop's name to both views;
                // no update request is sent.
                if (TextUtils.isEmpty(etDeskNameVpn.getText()) || mDesktop.getName().equals(etDeskNameVpn.getText().toString())) {
                    setDeskName(mDesktop.getName());
                } else {
                    updateDeskTopName(etDeskNameVpn.getText().toString());
                }
            }
        }
    };

    @Override
    protected void setData2View(Desktop desktop) {
        setDeskName(desktop.getName());
        tvDeviceName.setText(desktop.getDeviceName());
        // getValidUntil is passed to Date as milliseconds since the epoch; this row is hidden in
        // onCreate, so the text is set but not seen.
        tvExpireTimeVpn.setText(TimeFormatUtil.formatTimeHumanly(new Date(desktop.getValidUntil().longValue()), false));
        tvCloudyDeviceAccount.setText(desktop.getUserName());
        tvEncodeTypeVpn.setText("有");
        initToggleShowPasswordEvent();
        tvShareOrShareMeetingState.setText(desktop.isCanShareMeeting() ? "开启" : "关闭");

        // The xz binding block is hidden whenever isStableVersion returns true.
        llDesktopBindXzVpn.setVisibility(isStableVersion() ? View.GONE : View.VISIBLE);
        // A non-empty scanKey counts as bound and shows xzRemark; otherwise the to-bind prompt is
        // shown with the theme drawable as background.
        if(!TextUtils.isEmpty(desktop.scanKey)) {
            llUnbindVpn.setVisibility(View.GONE);
            llBindVpn.setVisibility(View.VISIBLE);
            tvBindNameVpn.setText(desktop.xzRemark);
        } else {
            llBindVpn.setVisibility(View.GONE);
            llUnbindVpn.setVisibility(View.VISIBLE);
            tvTobindVpn.setBackground(getThemeDrawable());
        }
        // These use noDoubleClickListner, an inherited listener distinct from this class's
        // noDoubleClickListener.
        ivUpdateBindVpn.setOnClickListener(noDoubleClickListner);
        tvTobindVpn.setOnClickListener(noDoubleClickListner);
        btnVisit.setVisibility(View.GONE);
    }

    private void initToggleShowPasswordEvent() {
        setTextViewValue(R.id.desktop_password_cloudy, "********");
        final ImageView imageView = (ImageView) findViewById(R.id.desktop_password_eye_cloudy);
        imageView.setImageResource(R.drawable.desktop_detail_eye_off);
        // Reset on each data load, so the password always starts masked with the eye-off icon.
        passwordShown = false;
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (passwordShown) {
                    setTextViewValue(R.id.desktop_password_cloudy, "********");
                    imageView.setImageResource(R.drawable.desktop_detail_eye_off);
                } else {
                    setTextViewValue(R.id.desktop_password_cloudy, mDesktop.getPassword());
                    imageView.setImageResource(R.drawable.desktop_detail_eye_on);
                }
                passwordShown = !passwordShown;
            }
        });
    }

    public void updateDeskTopName(final String desktopName) {
        final String oldName = mDesktop.getName();
        // Set before the request so update sends the new name; oldName is kept for rollback.
        mDesktop.setName(desktopName);
        showLoadingDialog();
        DesktopService.getInstance().update(mDesktop, () -> {
            dismissLoadingDialog();
            showToast("修改成功");
            setDeskName(desktopName);
            showDeskNameByState(false);
        }, (code, msg) -> {
            showDeskNameByState(false);
            dismissLoadingDialog();
            mDesktop.setName(oldName);
            setDeskName(oldName);
            showToast(msg);
        });
    }

}
