/*
 * Shows a VPN desktop's details on the base desktop screen, hides the other detail panels and lets
 * the user rename the desktop inline. The Boolean tag on ivUpdateBindVpn is the edit-mode flag
 * shared by both click handlers. The rename icon turns it on and reveals the text field. A second
 * tap there, or a tap on the container or a detail row, commits through noDoubleClickListener,
 * which either restores the shown name or calls updateDeskTopName.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopVpnActivity extends ShowDesktopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desktopDetailNormal.setVisibility(View.GONE);
        desktopDetailShared.setVisibility(View.GONE);
        desktopTrial.setVisibility(View.GONE);
        liHint.setVisibility(View.GONE);
        llDesktopVpn.setVisibility(View.VISIBLE);
        // Seed the edit flag before any click can arrive: noDoubleClickListener casts this tag
        // straight to Boolean, so it must not be left null.
        ivUpdateBindVpn.setTag(false);
        ivUpdateNameVpn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Concatenating with an empty string makes a null tag read as false instead of
                // throwing.
                if (Boolean.parseBoolean(""+ ivUpdateBindVpn.getTag())){
                    // Already editing: a second tap on the rename icon commits, just as tapping a
                    // row would.
                    noDoubleClickListener.onClick(ivUpdateBindVpn);
                } else {
                    ivUpdateBindVpn.setTag(true);
                    showDeskNameByState(true);
                }
            }
        });
        llContainer.setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_expire_time_vpn).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_username_vpn).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_encode_type_vpn).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_desktop_bind_xz_vpn).setOnClickListener(noDoubleClickListener);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            // Nothing happens unless edit mode is on, so row taps outside editing are ignored.
            if ((Boolean) ivUpdateBindVpn.getTag()) {
                ivUpdateBindVpn.setTag(false);
                showDeskNameByState(false);
                // An empty or unchanged name skips the service call and puts the stored name back
                // in both views. For example, clearing the field and tapping away shows the old
                // name again.
                if (TextUtils.isEmpty(etDeskNameVpn.getText()) || mDesktop.getName().equals(etDeskNameVpn.getText().toString())){
                    setDeskName(mDesktop.getName());
                    return;
                }
                updateDeskTopName(etDeskNameVpn.getText().toString());
            }
        }
    };

    private void showDeskNameByState(boolean flag){
        if (flag) {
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
     * Keeps the label and the edit field in step, so entering edit mode starts from the displayed
     * name.
     */
    private void setDeskName(String desktopName) {
        tvDesknameVpn.setText(desktopName);
        etDeskNameVpn.setText(desktopName);
    }

    @Override
    protected void showDeskTypeView() {
    }

    @Override
    protected void setData2View(Desktop desktop) {
        setDeskName(desktop.getName());
        tvExpireTimeVpn.setText(TimeFormatUtil.formatTimeHumanly(new Date(desktop.getValidUntil()),false));
        tvUsernameVpn.setText(desktop.getUserName());
        tvEncodeTypeVpn.setText(R.string.desktop_have);
        llDesktopBindXzVpn.setVisibility(isStableVersion() ? View.GONE : View.VISIBLE);
        // A non-empty scanKey selects the bound row with its remark; otherwise the unbound row
        // with the themed button is shown.
        if (!TextUtils.isEmpty(desktop.scanKey)) {
            llUnbindVpn.setVisibility(View.GONE);
            llBindVpn.setVisibility(View.VISIBLE);
            tvBindNameVpn.setText(desktop.xzRemark);
        } else {
            llBindVpn.setVisibility(View.GONE);
            llUnbindVpn.setVisibility(View.VISIBLE);
            tvTobindVpn.setBackground(getThemeDrawable());
        }
        ivUpdateBindVpn.setOnClickListener(noDoubleClickListner);
        tvTobindVpn.setOnClickListener(noDoubleClickListner);
        btnVisit.setVisibility(View.GONE);
    }

    public void updateDeskTopName(String desktopName){
        // The previous name is captured before the name is set ahead of the request, so the
        // failure callback can restore it.
        String previousName = mDesktop.getName();
        mDesktop.setName(desktopName);
        showLoadingDialog();
        DesktopService.getInstance().update(mDesktop, this::onUpdateNameSuc, (errCode, errMsg) ->  onUpdateNameFail(previousName, errMsg));
    }

    private void onUpdateNameSuc(){
        dismissLoadingDialog();
        showToast(R.string.desktop_change_success);
        setDeskName(mDesktop.getName());
        showDeskNameByState(false);
    }

    private void onUpdateNameFail(String previousName, String error){
        showDeskNameByState(false);
        dismissLoadingDialog();
        // Undo the early rename so the model and both views show the name held before the request.
        mDesktop.setName(previousName);
        setDeskName(mDesktop.getName());
        showToast(error);
    }

}
