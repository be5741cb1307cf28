/*
 * Lets the user share a site account, desktop, desktop group, SSH or VNC desktop, or desk file
 * with a mobile number. onCreate reads the intent into fields and picks a title and confirmation
 * text by item kind, then wires the back, contact-picker and send buttons. Picking a contact fills
 * the mobile field through onActivityResult. Sending validates the number, asks for confirmation,
 * then calls the share service matching the item. Success shows a toast and closes the screen,
 * while failure goes to handleBizError and leaves the dialog open.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.common.ChooseContactActivity;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ShareCloudAccountViaMobileActivity extends BaseTitleActivity {
    /**
     * These are the intent keys callers use; permissonStr and deskFile are read under literal keys
     * instead.
     */
    public static final String PARAM_CLOUD_ACCOUNT = "CLOUD_ACCOUNT";
    public static final String PARAM_SHARE_SECONDS = "SHARE_SECONDS";
    public static final String PARAM_REMARK = "REMARK";
    public static final String PARAM_ALLOW_SHARE = "allowShare";
    /**
     * Request code matched in onActivityResult to recognise the contact picker's result.
     */
    private static final int REQUEST_CHOOSE_CONTACT = 101;
    private  AbstractCloudAccount cloudAccount;
    private boolean allowShare;
    /**
     * Share duration passed to every share service call; it defaults to 3600 when the intent omits
     * it.
     */
    private  long shareSeconds;
    private String remark;
    private String titile;
    /**
     * String resource for the confirmation dialog message, formatted with the trimmed mobile
     * number and chosen in getDataFromIntent.
     */
    private int confirmResId;
    private int successResId;
    private String permissonStr;
    /**
     * Non-null only when a desk file is being shared; when picking the title it takes precedence
     * over the SSH, VNC and default desktop branches.
     */
    private DeskFile deskFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.desktop_share_title), R.layout.activity_share_desktop_via_mobile));
        setViewTopRoundWhite();
        // The send button takes the skin's title bar color.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        findViewById(R.id.send_sharing).setBackgroundColor(primaryColor);
        // Must run before setTitleTxt, because it is what sets titile; the title would be null
        // otherwise.
        getDataFromIntent();
        setTitleTxt(titile);
        setBackBtnOnClickListener();
        setLoadContactBtnClickListener();
        setSendBtnOnClickListener();
    }

    private void setLoadContactBtnClickListener(){
        findViewById(R.id.load_contacts).setOnClickListener(btn -> showChooseContactActivity());
    }

    /**
     * 弹出联系人选择页面
     */
    private void showChooseContactActivity(){
        Intent intent = new Intent(this, ChooseContactActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //加载联系人
        if (requestCode == REQUEST_CHOOSE_CONTACT && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen number under CHOSEN_CONTACT, which replaces whatever
            // was typed in the mobile field.
            String result = data.getStringExtra("CHOSEN_CONTACT");
            ((TextView)findViewById(R.id.mobile)).setText(result);
        } else {
            // Other request codes and cancelled picks fall through to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads all share inputs and picks the title, confirm and success texts for the kind of item.
     */
    private void getDataFromIntent(){
        Intent intent = getIntent();
        cloudAccount = (AbstractCloudAccount)intent.getSerializableExtra(PARAM_CLOUD_ACCOUNT);
        shareSeconds = intent.getLongExtra(PARAM_SHARE_SECONDS, 3600);
        allowShare = intent.getBooleanExtra(PARAM_ALLOW_SHARE,false);
        permissonStr = intent.getStringExtra("permissonStr");
        deskFile = (DeskFile)intent.getSerializableExtra("deskFile");
        // Without the remark extra, remark is an empty string.
        if (intent.hasExtra(PARAM_REMARK)) {
            remark = intent.getStringExtra(PARAM_REMARK);
        } else {
            remark = "";
        }
        // Branch order matters: a SiteAccount wins over deskFile, and deskFile wins over the SSH,
        // VNC and fallback texts, so, for example, an SshDesktop with a non-null deskFile gets the
        // desk file title.
        if (cloudAccount instanceof SiteAccount) {
            titile = getString(R.string.site_account_share_title, ((SiteAccount) cloudAccount).getThirdPartyName());
            confirmResId = R.string.site_account_share_via_mobile_confirm_txt;
            successResId = R.string.site_account_share_via_mobile_success_txt;
        } else if(deskFile != null){
            titile = getString(R.string.desktop_file_share_title);
            confirmResId = R.string.deskfile_share_via_mobile_confirm_txt;
            successResId = R.string.deskfile__share_via_mobile_success_txt;
        }else if (cloudAccount instanceof SshDesktop) {
            titile = getString(R.string.ssh_share_title);
            confirmResId = R.string.ssh_share_via_mobile_confirm;
            successResId = R.string.ssh_share_via_mobile_success;
        } else if (cloudAccount instanceof VncDesktop) {
            titile = getString(R.string.ssh_share_title);
            confirmResId = R.string.vnc_share_via_mobile_confirm;
            successResId = R.string.vnc_share_via_mobile_success;
        }else {
            titile = getString(R.string.desktop_share_title);
            confirmResId = R.string.desktop_share_via_mobile_confirm_txt;
            successResId = R.string.desktop_share_via_mobile_success_txt;
        }
    }

    private void setSendBtnOnClickListener(){
        ShareCloudAccountViaMobileActivity activity = this;
        findViewById(R.id.send_sharing).setOnClickListener(btn -> {
            // The raw text is validated before trimming, and the trimmed copy is the one shown in
            // the dialog and sent.
            String mobileText = ((TextView)activity.findViewById(R.id.mobile)).getText().toString();
            if(!StringUtils.isMobile(mobileText)){
                activity.displayToast(getString(R.string.login_error_mobile));
                return;
            }
            String mobile = mobileText.trim();
            // Nothing is sent until the user confirms in this dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(R.string.desktop_share_via_mobile_confirm_title);
            alertDialog.setMessage(getString(confirmResId, mobile));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) -> {
                // Type checks here run in a different order from getDataFromIntent: Desktop,
                // DesktopGroup and SiteAccount come before deskFile, so the first match in this
                // list decides which service is called.
                if(cloudAccount instanceof Desktop){
                    // On success the dialog closes and showSuccessMsg finishes the activity; on
                    // error only handleBizError runs, so the dialog stays open for another try.
                    ShareDesktopService.getInstance().sendSharingDesktopToMobile(activity.cloudAccount.getId(), mobile,
                            activity.shareSeconds, activity.remark, activity.allowShare,activity.permissonStr,() -> {
                                        dialog.dismiss();
                                        activity.showSuccessMsg(mobile);
                                    }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                }else if(cloudAccount instanceof DesktopGroup){
                    // Desktop groups and site accounts are shared without the allowShare and
                    // permission values.
                    ShareDesktopGroupService.getInstance().sendSharingDesktopGroupToMobile(activity.cloudAccount.getId(), mobile,
                            activity.shareSeconds, activity.remark,() -> {
                                        dialog.dismiss();
                                        activity.showSuccessMsg(mobile);
                                    }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                }else if(cloudAccount instanceof SiteAccount){
                    ShareSiteAccountService.getInstance().sendSharingSiteAccountToMobile(activity.cloudAccount.getId(), mobile,
                            activity.shareSeconds, activity.remark,() -> {
                                        dialog.dismiss();
                                        activity.showSuccessMsg(mobile);
                                    }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                } else if(activity.deskFile != null){
                    CloundDeskFileService.getInstance().sendSharingDeskFileToMobile(activity.deskFile.getId(), mobile,
                            activity.shareSeconds, activity.remark, activity.allowShare,activity.permissonStr,() -> {
                                dialog.dismiss();
                                activity.showSuccessMsg(mobile);
                            }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                }else if(cloudAccount instanceof SshDesktop){
                    ShareSshDesktopService.getInstance().sendSharingDesktopToMobile(activity.cloudAccount.getId(), mobile,
                            activity.shareSeconds, activity.remark, activity.allowShare,activity.permissonStr,() -> {
                                dialog.dismiss();
                                activity.showSuccessMsg(mobile);
                            }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                }else if(cloudAccount instanceof VncDesktop){
                    VncDesktopService.getInstance().sendSharingDesktopToMobile(activity.cloudAccount.getId(), mobile,
                            activity.shareSeconds, activity.remark, activity.allowShare,activity.permissonStr,() -> {
                                dialog.dismiss();
                                activity.showSuccessMsg(mobile);
                            }, (errorCode, errorMsg) -> activity.handleBizError(errorCode, errorMsg));
                }else {
                    // When no branch matches, the dialog just closes and nothing is sent.
                    dialog.dismiss();
                }
            });
            // Cancel only closes the dialog; the entered number stays in the field.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        });
    }

    /**
     * Shows a generic share-success toast, then finishes the activity, returning to the caller.
     */
    private void showSuccessMsg(String mobile){
        ImageTextToast.showSuccess(ShareCloudAccountViaMobileActivity.this,getString(R.string.share_success));
        finish();
    }

    private void setBackBtnOnClickListener(){
        ShareCloudAccountViaMobileActivity activity = this;
        // The back arrow id comes from the xiaohui.rc R class; tapping it finishes the screen
        // without sharing.
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> activity.finish());
    }
}
