/*
 * Lets the user choose a cloud account of any supported kind to finish a login request passed in
 * through the launching intent, on top of the tabbed chooser in its superclass. Each tab handler
 * shows a loading dialog and asks a singleton service for its list. In both the success and error
 * callbacks it dismisses the dialog before handing the list to a superclass setter or reporting
 * the error. Choosing an item maps the account class to a business-type code and hands extras to a
 * new ScanLoginLoadingManager through initData. The meeting controls toggle the mic, camera and
 * look-on flags that go into meeting logins.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * 桌面登陆页Activity
 */
public class CloudAccountLoginActivity extends AbstractChooseCloudAccountActivity {

    /**
     * Each service is taken once when the activity is created. The video-meeting handler instead
     * fetches its service at each call.
     */
    private DesktopService desktopService = DesktopService.getInstance();
    private DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
    private SiteAccountService cloudAccountService = SiteAccountService.getInstance();
    private CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
    private OnLookService onLookService = OnLookService.getInstance();
    private SshDesktopService sshService = SshDesktopService.getInstance();
    private VncDesktopService vncDesktopService = VncDesktopService.getInstance();
    /**
     * Reassigned from the "T" extra on every item choice and read by getLoginType, so it must be
     * set before that call.
     */
    private String type;
    /**
     * Look-on toggle, false until the join-status control is clicked; it is only read when a
     * meeting is chosen.
     */
    private boolean isLookOn;

    @Override
    protected boolean showSiteAccount() {
        return true;
    }


    @Override
    protected void onSiteAccountTabClick() {
        showLoadingDialog();
        cloudAccountService.listCloudAccountWithoutPoweronePreferCached(cloudAccounts -> {
                    dismissLoadingDialog();
                    setSiteAccountData(cloudAccounts);
                },
                (errorNum, errorMsg) -> {
                    dismissLoadingDialog();
                    handleBizError(errorNum, errorMsg);
                });
    }

    @Override
    protected void onDesktopTabClick() {
        showLoadingDialog();
        desktopService.list(desktops -> {
            dismissLoadingDialog();
            // A null list skips filtering and is passed on as null.
            if (desktops != null) {
                //去掉类型为4（动态密码）和7的桌面
                Iterator<Desktop> iterator = desktops.iterator();
                // Removing through the iterator lets the list be filtered in place during
                // traversal without a ConcurrentModificationException. Example: types [1, 4, 2, 7]
                // leave [1, 2].
                while (iterator.hasNext()) {
                    Desktop item = iterator.next();
                    int type = item.getType();
                    if (type == 4 || type == 7) {
                        iterator.remove();
                    }
                }
            }
            setDesktopData(desktops);
        }, (errorNum, errorMsg) -> {
            dismissLoadingDialog();
            handleBizError(errorNum, errorMsg);
        });
    }

    @Override
    protected void onDesktopGroupTabClick() {
        showLoadingDialog();
        desktopGroupService.listPreferCached(desktopGroups -> {
            dismissLoadingDialog();
            setDesktopGroupData(desktopGroups);
        }, (errorNum, errorMsg) -> {
            dismissLoadingDialog();
            handleBizError(errorNum, errorMsg);
        });
    }

    @Override
    protected void onDeskFileTabClick() {
        showLoadingDialog();
        deskFileService.listPreferCached(deskFiles -> {
            dismissLoadingDialog();
            setDeskFileData(deskFiles);
        }, (errorCode, errorMsg) -> {
            dismissLoadingDialog();
            handleBizError(errorCode, errorMsg);
        });
    }

    @Override
    protected void onOnLookTabClick() {
        showLoadingDialog();
        onLookService.listWithoutShare(
                onLookListBeans -> {
                    dismissLoadingDialog();
                    setLookPlayData(onLookListBeans);
                }, (code, msg) -> {
                    dismissLoadingDialog();
                    handleBizError(code, msg);
                });
    }

    @Override
    protected void onVideoMeetingTabClick() {
        // Cached meetings are shown at once, and the loading dialog appears only when the cache is
        // empty. The network request runs either way, and its result replaces the cached list on
        // screen.
        List<VideoMeetingBean> cacheList = VideoMeetingService.getInstance().getCachedList();
        if (!CommonUtils.isListEmpty(cacheList)) {
            setVedioMeetingData(cacheList);
        } else {
            showLoadingDialog();
        }

        VideoMeetingService.getInstance().videoMeetingList(
                videoMeetingBeans -> {
                    dismissLoadingDialog();
                    setVedioMeetingData(videoMeetingBeans);
                },
                (errorCode, errorInfo) -> {
                    dismissLoadingDialog();
                    handleBizError(errorCode, errorInfo);
                }, "1,2,5");
    }

    @Override
    protected void onSshDesktopTabClick() {
        showLoadingDialog();
        sshService.listPreferCached(sshDesktops -> {
            dismissLoadingDialog();
            setSshDesktopData(sshDesktops);
        }, (errorCode, errorInfo) -> {
            dismissLoadingDialog();
            handleBizError(errorCode, errorInfo);
        });
    }

    @Override
    protected void onVncDesktopTabClick() {
        showLoadingDialog();
        vncDesktopService.getShareList((vncDesktops) -> {
            dismissLoadingDialog();
            setVncDesktopData(vncDesktops);
        }, (code, msg) -> {
            dismissLoadingDialog();
            handleBizError(code, msg);
        });
    }

    @Override
    protected void onCloudAccountItemChoose(AbstractCloudAccount cloudAccount) {
        // Must run before getLoginType: reading type first would compute the code from the
        // previous choice's value, or from null on the first choice.
        type = getIntent().getStringExtra("T");
        String businessType = getLoginType(cloudAccount);
        String businessKey = getIntent().getStringExtra("k");
        // The intent is not started as an activity here; it only carries extras into
        // ScanLoginLoadingManager.initData below.
        Intent dataIntent = new Intent(this, ScanLoginLoadingManager.class);
        dataIntent.putExtra("key", businessKey);
        dataIntent.putExtra("T", type);
        dataIntent.putExtra("business_type", businessType);
        dataIntent.putExtra("login_user", cloudAccount.getDisplayDesc());
        dataIntent.putExtra("business_id", cloudAccount.getId());
        if (cloudAccount instanceof Desktop) {
            Desktop desktop = (Desktop) cloudAccount;
            dataIntent.putExtra("type", desktop.scanKey);
            // A second scan takes precedence. secondConfirm is added only when needSecondVerify is
            // not 1 and the message privilege text is non-empty.
            if (desktop.needSecondVerify == 1) {
                dataIntent.putExtra("secondScan", "" + desktop.needSecondVerify);
            } else {
                if (!TextUtils.isEmpty(desktop.getMessage_privilege())){
                    dataIntent.putExtra("secondConfirm",desktop.getMessage_privilege());
                }
            }
            dataIntent.putExtra("desktop",  desktop);
        }
        // A meeting login ("14") first checks whether the meeting has ended. An ended or cancelled
        // meeting shows a toast and returns without starting any login.
        if ("14".equals(businessType) && cloudAccount instanceof VideoMeetingBean) {
            VideoMeetingBean item = (VideoMeetingBean) cloudAccount;
            if (item.isMeetingEnd()) {
                ToastUtil.getInstance().showToast("该会议已结束或已取消");
                return;
            }
            // Mic and camera flags are sent as the strings "true" or "false", even when look-on
            // disabled their icons.
            dataIntent.putExtra("key_voice", String.valueOf(isMic));
            dataIntent.putExtra("key_video", String.valueOf(isCamera));
            // With look-on set, a non-host joins with business_ref_id SITTER, while a host joins
            // normally.
            if (isLookOn && !item.isHost()) {
                dataIntent.putExtra("business_ref_id", "SITTER");
            }
            ScanLoginLoadingManager splashActivity = new ScanLoginLoadingManager();
            splashActivity.initData(this, dataIntent);
        } else {
            // Every other account kind starts the login with the base extras only.
            ScanLoginLoadingManager splashActivity = new ScanLoginLoadingManager();
            splashActivity.initData(this, dataIntent);
        }
    }


    /**
     * Maps the account class to the business_type code, and the first instanceof match wins.
     * Anything not listed, such as a SiteAccount or PurchaseListBean, gets "3". Example: a Desktop
     * chosen with T "20" gives "12", otherwise "1".
     */
    private String getLoginType(AbstractCloudAccount cloudAccount) {
        if (cloudAccount instanceof Desktop) {
            if ("20".equals(type)) {
                return "12";
            } else {
                return "1";

            }
        } else if (cloudAccount instanceof DesktopGroup) {
            return "2";
        } else if (cloudAccount instanceof DeskFile) {
            return "4";
        } else if (cloudAccount instanceof OnLookListBean) {
            return "5";
        } else if (cloudAccount instanceof SshDesktop) {
            return "7";
        } else if (cloudAccount instanceof VncDesktop) {
            return "9";
        } else if (cloudAccount instanceof VideoMeetingBean) {
            return "14";
        }

        return "3";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.ivJoinMeetingMicStatus, R.id.tvJoinMeetingMicStatus, R.id.ivJoinMeetingStatus, R.id.tvJoinMeetingStatus, R.id.ivJoinMeetingVideoStatus, R.id.tvJoinMeetingVideoStatus})
    public void onClicks(View view) {
        // The icon and the text of each control share a case, so clicking either one toggles the
        // same flag.
        switch (view.getId()) {
            case R.id.ivJoinMeetingStatus:
            case R.id.tvJoinMeetingStatus:
                isLookOn = !isLookOn;
                findViewById(R.id.ivJoinMeetingStatus).setSelected(isLookOn);
                TextView tvJoinStatus = findViewById(R.id.tvJoinMeetingStatus);
                tvJoinStatus.setText(isLookOn ? R.string.string_meeting_join_audit : R.string.string_meeting_join_direct);
                // While look-on is set, the video and mic icons are disabled, but isMic and
                // isCamera keep their last values.
                findViewById(R.id.ivJoinMeetingVideoStatus).setEnabled(!isLookOn);
                findViewById(R.id.ivJoinMeetingMicStatus).setEnabled(!isLookOn);
                break;
            case R.id.ivJoinMeetingMicStatus:
            case R.id.tvJoinMeetingMicStatus:
                isMic = !isMic;
                findViewById(R.id.ivJoinMeetingMicStatus).setSelected(isMic);
                // Mic and camera choices are stored as the user default under these keys. Look-on
                // is not stored and starts false each time the activity is created.
                SPUtils.put(this, "key_user_default_mic_enable", isMic);
                break;
            case R.id.ivJoinMeetingVideoStatus:
            case R.id.tvJoinMeetingVideoStatus:
                isCamera = !isCamera;
                findViewById(R.id.ivJoinMeetingVideoStatus).setSelected(isCamera);
                SPUtils.put(this, "key_user_default_video_enable", isCamera);
                break;
        }
    }
}
