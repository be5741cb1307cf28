/*
 * Handles a QR scan started for a specific purpose and branches on the code's type. Codes whose
 * type is in the TYPES list report the scan, merge the code's k, T and p into the INFO map, and
 * hand everything to ScanLoginLoadingManager. Type "34" codes look up a video meeting desktop and
 * open it, type "36" codes go to ScanErrorActivity, and anything else ends with result code 101.
 * onCreate must run first, since it loads types, poid, the INFO map and an optional desktop from
 * the launch intent, and the later branches read all of them.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.VideoMeetingDeskInfo;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

/**
 * 扫描特定类型的二维码activity，如登录pc,登录powerOne之类的
 */
public class ScanExplicitQrCodeActivity extends AbstractScanActivity {
    /**
     * Null when the TYPES extra is absent, which makes the first branch skip.
     */
    private List<String> types;
    /**
     * Read and written by both the typed branch and the "34" branch; it stays null when no INFO
     * extra was supplied.
     */
    private HashMap<String, String> infoToShow;
    private String poid;
    public static final String POID = "poid";
    public static final String INFO = "info";
    public static final String TYPES = "types";
    private Desktop desktop;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        types = intent.getStringArrayListExtra(TYPES);
        poid = intent.getStringExtra(POID);
        if (intent.getSerializableExtra(INFO) != null)
            infoToShow = (HashMap<String, String>) intent.getSerializableExtra(INFO);
        desktop = (Desktop) intent.getSerializableExtra("desktop");
    }

    @Override
    protected boolean handleResult(ScanResult result, String rawByte) {
        // The raw bytes are not used, and every path through dealScanResult returns true.
        return dealScanResult(result);
    }

    protected boolean dealScanResult(ScanResult result) {
        if (!CommonUtils.isListEmpty(types) && result.inType(types)) {
            // Only type "2" codes are checked against poid. A mismatch shows a toast and closes
            // the screen without reporting the scan.
            if (result.isType("2")) {
                if (!TextUtils.equals(poid, result.getParam("poid"))) {
                    displayToast(R.string.scan_login_powerone_poid_dismatch);
                    finish();
                    return true;
                }
            }
            // The scan is reported to the server with a no-op callback, so its outcome does not
            // hold up the login step.
            String k = result.getParam("k");
            String T = result.getParam("T");
            String p = result.getParam("p");
            //发送扫码
            sendScanned(k, Nil::doNothing);
            // These entries overwrite any values of the same name that came in the INFO extra,
            // before they become intent extras.
            infoToShow.put("key", k);
            infoToShow.put("T", T);
            infoToShow.put("p", p);
            openLoginLoadingActivity();
            return true;
        } else if ("34".equals(result.getType())) {
            // The INFO map's business_type picks the catalog; a missing type, or a missing k or c
            // parameter, ends as unsupported.
            String deskTopType = infoToShow.get("business_type");
            if (TextUtils.isEmpty(deskTopType) || TextUtils.isEmpty(result.getParams().get("k")) || TextUtils.isEmpty(result.getParams().get("c"))) {
                unSupportCode();
                return true;
            }
            int catelog;
            // Example: business_type "7" maps to catalog 2, while any value other than "1", "7" or
            // "9" is rejected.
            switch (deskTopType) {
                case "1":
                    catelog = 1;
                    break;
                case "7":
                    catelog = 2;
                    break;
                case "9":
                    catelog = 3;
                    break;
                default:
                    unSupportCode();
                    return true;
            }
            // k and c must be decimal longs; anything else is rejected as unsupported.
            long subjectId;
            long chatserverId;
            try {
                subjectId = Long.parseLong(Objects.requireNonNull(result.getParams().get("k")));
                chatserverId = Long.parseLong(Objects.requireNonNull(result.getParams().get("c")));
            } catch (NumberFormatException e) {
                unSupportCode();
                return true;
            }
            String username = result.getParams().get("u");
            String id = infoToShow.get("business_id");
            // The dialog stays up across both requests and is dismissed only in their callbacks.
            showLoadingDialog();
            DataSouceImpl.getInstance().getVideoMeetingScan(subjectId, username, chatserverId, catelog, id, new AbstractReqCallBackWithBean<VideoMeetingDeskInfo>(new TypeToken<VideoMeetingDeskInfo>() {
            }) {
                @Override
                public void callBack(VideoMeetingDeskInfo videoMeetingScanInfo) {
                    // A null response, or one without a desktop, is treated as an unsupported
                    // code.
                    if (videoMeetingScanInfo == null || videoMeetingScanInfo.getDesktop() == null) {
                        dismissLoadingDialog();
                        unSupportCode();
                        return;
                    }
                    toShareDeskTop2ViewMeeting(videoMeetingScanInfo.getDesktop(), username);
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int code, String errorDesp) {
                    dismissLoadingDialog();
                    unSupportCode(errorDesp);
                }
            });
            return true;
        } else if ("36".equals(result.getType())) {
            Intent intent = new Intent(this, ScanErrorActivity.class);
            intent.putExtra("url", result.getParam("url"));
            // This fixed tip replaces ScanErrorActivity's default text, since the extra is not
            // blank.
            intent.putExtra("error_tip", "请到小慧首页使用“扫一扫”功能扫此二维码");
            startActivity(intent);
            finish();
            return true;
        } else {
            unSupportCode();
            return true;
        }
    }

    /**
     * Opens the returned desktop or file for the scanned user name. Success and failure both
     * dismiss the dialog and close the screen, and failure also shows the server's message.
     */
    private void toShareDeskTop2ViewMeeting(VideoMeetingScanInfo.Desktop videoDesktop, String imUser) {

        DataSouceImpl.getInstance().openDeskOrFile(videoDesktop.getType(), imUser, videoDesktop.id, () -> {
            showToast("打开成功");
            dismissLoadingDialog();
            finish();
        }, new ReqCallBackFail() {
            @Override
            public void callback(int code, String errorDesp) {
                showToast(errorDesp);
                dismissLoadingDialog();
                finish();
            }
        });

    }

    /**
     * Shows the error message, if any, then returns result code 101 to the caller and closes.
     */
    private void unSupportCode(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
        setResult(101);
        finish();
    }

    /**
     * The no-argument form closes with result 101 and shows no toast.
     */
    private void unSupportCode() {
        unSupportCode(null);
    }

    private void openLoginLoadingActivity() {
        // Extras go onto this activity's own launch intent, so the TYPES, POID and INFO extras it
        // arrived with stay alongside the copied entries.
        Intent intent = getIntent();
        for (String key : infoToShow.keySet()) {
            intent.putExtra(key, infoToShow.get(key));
        }
        if (desktop != null) {
            intent.putExtra("desktop", desktop);
            // A needSecondVerify of 1 adds "secondScan" with the value "1"; any other value adds
            // "secondConfirm" from the desktop's message privilege instead.
            if (desktop.needSecondVerify == 1) {
                intent.putExtra("secondScan", "" + desktop.needSecondVerify);
            } else {
                intent.putExtra("secondConfirm", desktop.getMessage_privilege());
            }
        }
        // The manager receives this activity and the filled intent, and this screen finishes as
        // soon as initData returns.
        ScanLoginLoadingManager scanLoginLoadingManager = new ScanLoginLoadingManager();
        scanLoginLoadingManager.initData(this, intent);
        finish();
    }
}
