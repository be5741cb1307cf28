/*
 * Lets the user pick a cloud resource to share into a chat. The resource can be a site account,
 * desktop, desktop group, desk file, live session, SSH or VNC desktop, or video meeting. Each tab
 * handler shows a loading dialog, asks its service for the shareable list, and passes the result
 * or the error to the base activity. Picking an item routes it by type: desktops and desk files
 * open a share-permission screen, live sessions return at once, and the rest open the share-time
 * screen. When the chosen screen reports RESULT_OK, its result is passed back to the caller.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.cloudaccount.AbstractChooseCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;

/**
 * 选择分享内容的页面
 */
public class ChooseCloudAccountToShareActivity extends AbstractChooseCloudAccountActivity {

    /**
     * Each service comes from its getInstance method and is held for the activity's lifetime.
     */
    private DesktopService desktopService = DesktopService.getInstance();
    private DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
    private SiteAccountService cloudAccountService = SiteAccountService.getInstance();
    private CloundDeskFileService fileService = CloundDeskFileService.getInstance();
    private OnLookService onLookService = OnLookService.getInstance();
    private SshDesktopService sshService = SshDesktopService.getInstance();
    private VncDesktopService vncDesktopService = VncDesktopService.getInstance();


    public ChooseCloudAccountToShareActivity() {
    }

    /**
     * Request codes that let onActivityResult tell the share-time screen apart from the
     * share-permission screen.
     */
    protected static final int CHOOSE_SHARE_TIME_REQ = 1;
    protected static final int CHOOSE_SHARE_PERMISSION_REQ = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.tvTitle);
        // The title view is looked up after super.onCreate, which must already have set the
        // content layout.
        title.setText("选择要分享的云账号");
    }

    @Override
    protected boolean showSiteAccount() {
        return true;
    }

    @Override
    protected void onSiteAccountTabClick() {
        showLoadingDialog();
        // Both callbacks dismiss the loading dialog, so it closes whether the list arrives or the
        // request fails.
        cloudAccountService.listWithoudShared(siteAccounts -> {
            dismissLoadingDialog();
            setSiteAccountData(siteAccounts);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void dealDeskTops() {
        // Uses the iterator's remove so desktops can be dropped while looping without a
        // ConcurrentModificationException. Any desktop whose type is 6 is left out of the list.
        if(!CommonUtils.isListEmpty(desktops)){
            Iterator<Desktop> iterator = desktops.iterator();
            while (iterator.hasNext()){
                Desktop desktop = iterator.next();
                if(desktop.getType() == 6){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void onDesktopTabClick() {
        showLoadingDialog();
        desktopService.listWithoutAllowShared(desktops -> {
            dismissLoadingDialog();
            setDesktopData(desktops);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onDesktopGroupTabClick() {
        showLoadingDialog();
        desktopGroupService.listWithoutShare(desktopGroupss -> {
            dismissLoadingDialog();
            setDesktopGroupData(desktopGroupss);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onDeskFileTabClick() {
        showLoadingDialog();
        fileService.listWithoutShare(deskFiles -> {
            dismissLoadingDialog();
            setDeskFileData(deskFiles);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onOnLookTabClick() {
        showLoadingDialog();
        onLookService.listWithoutShare1(looks -> {
            dismissLoadingDialog();
            setLookPlayData(looks);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onSshDesktopTabClick() {
        showLoadingDialog();
        sshService.listWithoutAllowShared(sshList -> {
            dismissLoadingDialog();
            setSshDesktopData(sshList);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onVncDesktopTabClick() {
        showLoadingDialog();
        // The VNC tab loads its list through getShareList rather than a listWithout method like
        // the other tabs.
        vncDesktopService.getShareList(vncDesktops -> {
            dismissLoadingDialog();
            setVncDesktopData(vncDesktops);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        });
    }

    @Override
    protected void onVideoMeetingTabClick() {
        showLoadingDialog();
        // The third argument is passed as null. Errors go through the same
        // dismiss-then-handleBizError path as the other tabs.
        VideoMeetingService.getInstance().videoMeetingList(videoMeetingBeanList -> {
            dismissLoadingDialog();
            setVedioMeetingData(videoMeetingBeanList);
        }, (aLong, s) -> {
            dismissLoadingDialog();
            handleBizError(aLong, s);
        }, null);
    }

    /**
     * The display name, numeric type and id go into every result. The item's class then decides
     * where it goes next. Desktops and desk files open a permission screen with
     * CHOOSE_SHARE_PERMISSION_REQ. Live sessions finish at once with RESULT_OK. All other items
     * open ImSetShareTimeActivity with CHOOSE_SHARE_TIME_REQ.
     */
    @Override
    protected void onCloudAccountItemChoose(@NonNull AbstractCloudAccount cloudAccount) {
        Intent data = new Intent();
        data.putExtra(ImSetShareTimeActivity.ACCOUNT_NAME, cloudAccount.getDisplayName());
        data.putExtra("desktopType", getCloudAccountType(cloudAccount));
        data.putExtra("businessId", cloudAccount.getId());
        if (cloudAccount instanceof Desktop) {
            // A desktop of type 4 opens the dynamic-password share screen, marked as a share from
            // chat. Any other desktop type opens the general share screen.
            if(((Desktop) cloudAccount).getType() == 4){
                data.setClass(this, ShareDynamicPasswordDesktopActivity.class);
                data.putExtra("is_share_in_chat",true);
            }else{
                data.setClass(this, ShareCloudAccountActivity.class);
            }
            data.putExtra("DESKTOP", (Desktop) cloudAccount);
            // isSecondShare carries the item's isShared flag, so the next screen knows whether it
            // is re-sharing an already shared item.
            data.putExtra("isSecondShare", ((Desktop) cloudAccount).isShared());
            data.putExtra("isFromChatChooseAccount",true);
            startActivityForResult(data, CHOOSE_SHARE_PERMISSION_REQ);
        } else if (cloudAccount instanceof DeskFile) {
            data.setClass(this, ShareCloudAccountActivity.class);
            data.putExtra("isSecondShare", ((DeskFile) cloudAccount).isShared());
            data.putExtra("deskFile", (DeskFile) cloudAccount);
            data.putExtra("isFromChatChooseAccount",true);
            startActivityForResult(data, CHOOSE_SHARE_PERMISSION_REQ);
        }else if(cloudAccount instanceof OnLookListBean){
            data.putExtra("topic",((OnLookListBean) cloudAccount).getSubject());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Starts with the desktop title, so an item that matches none of the branches below,
            // such as a desktop group, is still given a title.
            String shareTitle = getString(zenmeto.cn.xiaohui.R.string.desktop_share_title);
            if (cloudAccount instanceof SiteAccount) {
                // The site-account title is formatted with an empty string as its only argument.
                shareTitle = getString(zenmeto.cn.xiaohui.R.string.site_account_share_title, "");
            } else if (cloudAccount instanceof SshDesktop) {
                shareTitle = getString(zenmeto.cn.xiaohui.R.string.ssh_share_title);
                // Only SSH and VNC items ask the share-time screen to show the allow-share option,
                // and they say whether the item was already forwarded.
                data.putExtra(ImSetShareTimeActivity.DATA_IS_SHOW_ALLOW_SHARE, true);
                data.putExtra(ImSetShareTimeActivity.DATA_IS_FORWARDED, ((SshDesktop) cloudAccount).isShared());
            } else if (cloudAccount instanceof VncDesktop) {
                shareTitle = getString(zenmeto.cn.xiaohui.R.string.vnc_share_title);
                data.putExtra(ImSetShareTimeActivity.DATA_IS_SHOW_ALLOW_SHARE, true);
                data.putExtra(ImSetShareTimeActivity.DATA_IS_FORWARDED, ((VncDesktop) cloudAccount).isShared());
            }
            data.putExtra(ImSetShareTimeActivity.SHARE_TITLE, shareTitle);
            data.setClass(this, ImSetShareTimeActivity.class);
            startActivityForResult(data, CHOOSE_SHARE_TIME_REQ);
        }
    }

    /**
     * Maps the item's class to a CloudAccountType value, checked in this order. Any class not
     * listed gives -1.
     */
    private int getCloudAccountType(AbstractCloudAccount cloudAccount) {
        if (cloudAccount instanceof Desktop) {
            return CloudAccountType.DESKTOP.value();
        } else if (cloudAccount instanceof DesktopGroup) {
            return CloudAccountType.DESKTOP_GROUP.value();
        } else if (cloudAccount instanceof SiteAccount) {
            return CloudAccountType.SITE_ACCOUNT.value();
        } else if (cloudAccount instanceof DeskFile) {
            return CloudAccountType.DESKTOP_FILE.value();
        } else if (cloudAccount instanceof OnLookListBean) {
            return CloudAccountType.DESKTOP_LIVE.value();
        } else if (cloudAccount instanceof SshDesktop) {
            return CloudAccountType.SSH_DESKTOP.value();
        } else if (cloudAccount instanceof VncDesktop) {
            return CloudAccountType.VNC_DESKTOP.value();
        } else {
            return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The time screen ends this activity whatever the result, and passes its data back only on
        // RESULT_OK.
        if (requestCode == CHOOSE_SHARE_TIME_REQ) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
            finish();
        }else if(requestCode == CHOOSE_SHARE_PERMISSION_REQ){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            }
        }else {
            // Request codes this class does not own go to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
