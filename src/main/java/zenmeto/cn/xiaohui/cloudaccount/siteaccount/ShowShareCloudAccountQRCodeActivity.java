/*
 * Displays a QR code for sharing one item: a desktop, desktop group, site account, desk file,
 * onlook play, SSH desktop or VNC desktop. onCreate reads every option from the intent first,
 * because both the page text and the request branch on those fields; it then sets the text and
 * asks for the first code. refreshQRCode shows a loading image, disables the refresh button and
 * calls the service that matches the item's type. showQRCode renders the returned content and
 * enables the button again. Share duration, remark, reshare permission and the second-verification
 * options go to the services that accept them.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ShowShareCloudAccountQRCodeActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra keys. SHARE_REMARK holds the same literal, "remark", that getDataFromIntent
     * reads.
     */
    public static final String CLOUD_ACCOUNT = "CLOUD_ACCOUNT";
    public static final String SHARE_SECONDS = "SHARE_SECONDS";
    public static final String SHARE_REMARK = "remark";
    public static final String ALLOW_SHARE = "allowShare";
    private AbstractCloudAccount account;
    /**
     * Share duration in seconds, passed to every service except onlook; it stays 0 when the extra
     * is missing.
     */
    private long shareSeconds = 0L;
    private String remark;
    private boolean allowShare;
    private String permisssonStr;//权限的范围
    private DeskFile deskFile; //文件桌面 本文件
    private String isOpenSecondVirify;
    private String isOpenSecondConfirm;
    private String playId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_share_qrcode);
        getDataFromIntent();
        setBackBtnOnClickListener();
        setRefreshQRCodeBtnClickListener();
        setPageText();
        refreshQRCode();
    }

    /**
     * Branches are tested in order and the first match wins. Any type not listed falls through to
     * the site-account text, with an empty name argument.
     */
    private void setPageText() {
        TextView title = findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        TextView hint = findViewById(R.id.share_qrcode_hint);
        LinearLayout llbgTab = findViewById(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        if (this.account instanceof Desktop || this.account instanceof DesktopGroup) {
            title.setText(R.string.desktop_share_title);
            hint.setText(R.string.desktop_share_via_qrcode_hint);
        } else if (deskFile != null) {
            title.setText(R.string.share_deskfile_title);
            hint.setText(R.string.deskfile_share_via_qrcode_hint);
        } else if(StringUtils.isNotBlank(playId)){
            title.setText(R.string.onlook_share_qrcode_title);
            hint.setText(R.string.onlook_share_qrcode_hint);
        }else if(this.account instanceof SshDesktop){
            title.setText(R.string.ssh_share_title);
            hint.setText(R.string.sshdesktop_share_qrcode_hint);
        }else if(this.account instanceof VncDesktop){
            title.setText(R.string.vnc_share_title);
            hint.setText(R.string.vncdesktop_share_qrcode_hint);
        }else {
            title.setText(getString(R.string.site_account_share_title,""));
            hint.setText(R.string.site_account_share_via_qrcode_hint);
        }
    }

    private void setRefreshQRCodeBtnClickListener() {
        ShowShareCloudAccountQRCodeActivity activity = this;
        findViewById(R.id.qrcode_refresh).setOnClickListener(view->activity.refreshQRCode());
    }

    /**
     * The refresh button stays unclickable until showQRCode runs, which blocks repeated taps while
     * a request is pending. The branch order here differs from setPageText. If no branch matches,
     * no request is made and the loading image stays.
     */
    private void refreshQRCode() {
        ((ImageView)findViewById(R.id.qrcode)).setImageResource(R.drawable.qrcode_loading);
        findViewById(R.id.qrcode_refresh).setClickable(false);
        // Only the desktop service receives the second-verification flags and the permission
        // range.
        if(account instanceof Desktop){
            ShowShareCloudAccountQRCodeActivity activity = this;
            ShareDesktopService.getInstance().refreshQRCode(account.getId(), this.shareSeconds, this.remark, this.allowShare, isOpenSecondVirify,  isOpenSecondConfirm, permisssonStr, s->activity.showQRCode(s),this::handleBizError);
        }else if(account instanceof DesktopGroup){
            ShowShareCloudAccountQRCodeActivity activity = this;
            ShareDesktopGroupService.getInstance().refreshQRCode(account.getId(), this.shareSeconds, this.remark,  s->activity.showQRCode(s),this::handleBizError);
        } else if(account instanceof SiteAccount) {
            ShowShareCloudAccountQRCodeActivity activity = this;
            ShareSiteAccountService.getInstance().refreshQRCode(account.getId(), this.shareSeconds, this.remark, s->activity.showQRCode(s),this::handleBizError);
        }else if(deskFile!=null){
            ShowShareCloudAccountQRCodeActivity activity = this;
            CloundDeskFileService.getInstance().refreshQRCode(deskFile.getId(), this.shareSeconds, this.remark, this.allowShare, s->activity.showQRCode(s),this::handleBizError);
        }else if(StringUtils.isNotBlank(playId)){
            ShowShareCloudAccountQRCodeActivity activity = this;
            // Onlook sends the play id with an empty string and null in place of duration and
            // remark. Of the callback's two values, only the QR content is shown.
            OnLookService.getInstance().refreshQRCode(playId, "", null, (uuid, qrCodeContent) -> activity.showQRCode(qrCodeContent), this::handleBizError);
        }else if(account instanceof SshDesktop){
            ShowShareCloudAccountQRCodeActivity activity = this;
            ShareSshDesktopService.getInstance().refreshQRCode(account.getId(), this.shareSeconds, this.remark, this.allowShare, s->activity.showQRCode(s),this::handleBizError);
        }else if(account instanceof VncDesktop){
            ShowShareCloudAccountQRCodeActivity activity = this;
            VncDesktopService.getInstance().refreshQRCode(account.getId(), this.shareSeconds, this.remark, this.allowShare, s->activity.showQRCode(s),this::handleBizError);
        }
    }

    /**
     * The only place that makes refresh clickable again, so a failed request leaves the button
     * disabled.
     */
    private void showQRCode(String content){
        ImageView img = findViewById(R.id.qrcode);
        QRCode.show(content,img);
        findViewById(R.id.qrcode_refresh).setClickable(true);
    };

    private void setBackBtnOnClickListener() {
        ShowShareCloudAccountQRCodeActivity activity = this;
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view->{
            activity.finish();
        });
    }

    /**
     * Missing extras leave account, remark, deskFile and playId null, shareSeconds 0 and
     * allowShare false. Which of these are set decides the branches in setPageText and
     * refreshQRCode.
     */
    private void getDataFromIntent(){
        Intent intent = getIntent();
        // The cast requires the extra, when present, to be an AbstractCloudAccount.
        this.account = (AbstractCloudAccount) intent.getSerializableExtra(CLOUD_ACCOUNT);
        this.remark = (String)intent.getSerializableExtra("remark");
        this.shareSeconds = intent.getLongExtra(SHARE_SECONDS,0);
        this.allowShare = intent.getBooleanExtra(ALLOW_SHARE,false);
        this.permisssonStr = intent.getStringExtra("permisssonStr");
        this.deskFile = (DeskFile)intent.getSerializableExtra("deskFile");//文件桌面 本文件
        this.isOpenSecondVirify = intent.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
        this.isOpenSecondConfirm = intent.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM);
        this.playId = intent.getStringExtra("playId");

    }
}
