/*
 * Share screen for a desktop group, built on AbstractShareCloudAccountActivity. It reads the
 * desktop from the launching intent and relabels the base screen for desktops. It gates the
 * QR-code and mobile buttons on the current user's desktop-group share permissions. Each button
 * starts a different activity and passes on the chosen duration and remark.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareDesktopGroupActivity extends AbstractShareCloudAccountActivity {

    public static final String DESKTOP = "DESKTOP";
    private UserService userService = UserService.getInstance();
    private AbstractDesktop desktop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third-button flag is set before super.onCreate runs, so it is already in place
        // during the base class's setup.
        isShowThirthBtn =true;
        super.onCreate(savedInstanceState);
        // Callers must put an AbstractDesktop under the DESKTOP key. The lines below call methods
        // on desktop without a null check.
        getDesktopFromIntent();
        titleView.setText(R.string.desktop_share_title);
        cloudAccountNameView.setText(desktop.getName());
        primaryBtn.setText(R.string.cloud_account_share_via_qrcode);
        shareByPhoneBtn.setText(R.string.cloud_account_share_via_mobile);
    }

    @Override
    protected boolean primaryBtnEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isDesktopGroupQRShareEnable();
    }

    @Override
    protected boolean shareByPhoneEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isDesktopGroupMobileShareEnable();
    }

    private void getDesktopFromIntent() {
        // The cast requires the extra to be an AbstractDesktop or one of its subclasses.
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP);

    }

    @Override
    protected void onPrimaryBtnClick(long time,String remark) {
        Intent intent = new Intent(ShareDesktopGroupActivity.this, ShowShareCloudAccountQRCodeActivity.class);
        // The remark key is lowercase "remark" here but "REMARK" for the mobile screen. Each key
        // must match the one its target activity reads.
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", time);
        intent.putExtra("remark", remark);
        startActivity(intent);
    }

    @Override
    protected void onSecondlyBtnClick(long time,String remark) {

        Intent intent = new Intent(ShareDesktopGroupActivity.this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", time);
        intent.putExtra("REMARK",remark);
        startActivity(intent);
    }

    @Override
    protected void onThirdBtnClick(long time,String remark) {
        // Unlike the other two buttons, this one passes the desktop's id and display name rather
        // than the whole object. It tags the share as DESKTOP_GROUP and passes on the base class's
        // isAllowShare flag.
        Intent intent =new Intent(ShareDesktopGroupActivity.this,ShareConversationListActivity.class);
        intent.putExtra("cloudAccountId",desktop.getId());
        intent.putExtra("displayName",desktop.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.DESKTOP_GROUP);
        intent.putExtra("seconds",time);
        intent.putExtra("remark",remark);
        intent.putExtra("isShareCloudAccount",true);
        intent.putExtra("allowShare",isAllowShare);
        startActivity(intent);

    }


}
