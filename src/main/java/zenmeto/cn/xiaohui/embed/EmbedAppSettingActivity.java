/*
 * Shows the account bound to one embedded app and offers two actions: unbinding it, and signing in
 * to its remote desktop. onCreate reads an EmbedmentInfo from the EMBED_APP_INFO extra and fills
 * the title and account rows, and each later action that needs app data reads that same object.
 * The remote-desktop row opens a bottom popup. The popup's shared click listener either launches a
 * FreeRDP session through RePlugin, using a URI built from the stored host, port, domain, user and
 * password, or opens the QR scanner for a scan login. Unbinding goes through a confirm dialog and
 * then EmbedAppService, and on success it returns result code 116 and closes the screen.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EmbedAppSettingActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key under which the Serializable EmbedmentInfo to show is passed to this
     * screen.
     */
    public final static String EMBED_APP_INFO = "embedAppInfo";

    @BindView(R.id.embed_app_account_title)
    TextView tvAppName;
    @BindView(R.id.embed_app_account)
    TextView tvAppAccount;
    private EmbedmentInfo embedmentInfo;
    /**
     * Root view inflated in onCreate, kept so the popup can be anchored to it.
     */
    private View view;
    /**
     * Replaced by a new PopupWindow on each showPopupWindow call, so dismissWindow always acts on
     * the latest one.
     */
    private PopupWindow window;
    private View liAccessDesktop;
    private View liScanLogin;
    private View liCancelPop;
    private View liNullContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_embedapp_setting, null, false);
        setContentView(view);

        // Null when the extra is absent, in which case the title and account labels are left
        // unset.
        embedmentInfo = (EmbedmentInfo) getIntent().getSerializableExtra(EMBED_APP_INFO);
        if (embedmentInfo != null) {
            tvAppName.setText(getString(R.string.embedapp_outer_account, embedmentInfo.getName()));
            tvAppAccount.setText(embedmentInfo.getOuterId());
        }
    }

    @OnClick({R.id.toolbar_back, R.id.li_rdp2desktop, R.id.li_unbind_embed_desktop})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back: {
                finish();
            }
            break;
            case R.id.li_rdp2desktop: {
                showPopupWindow();
            }
            break;
            case R.id.li_unbind_embed_desktop: {
                //取消绑定
                EmbedAppSettingActivity activity = this;
                // The dialog's positive callback starts the unbind request with the embedment's id
                // and IM user name.
                DialogAlertUtil.confirm(this, R.string.app_tip, R.string.embedapp_unbind_embed_app_desktop_tip, (dialog, which) -> {
                    EmbedAppService.getInstance().unBindEmbedment(activity.embedmentInfo.getId(), activity.embedmentInfo.getImUserName(), () -> {
                        // The toast, result code and finish run through runOnUiThread, so they
                        // happen on the UI thread whichever thread delivers the success callback.
                        activity.runOnUiThread(() -> {
                            activity.displayToast(R.string.embedapp_unbind_success);
                            activity.setResult(116);
                            activity.finish();
                        });
                    }, (code, msg) -> {
                        activity.handleBizError(code, msg);
                    });
                });
            }
            break;
            default:
        }
    }

    private void openRdpClient() {
        String user;
        // A domain turns the user part into user@domain before encoding: deskUserName "ann" with
        // domain "corp" gives the encoded form of "ann@corp". Without a domain, only the name is
        // encoded.
        if (TextUtils.isEmpty(embedmentInfo.getDomain())) {
            user = StringUtils.encodeURLToUTF8(embedmentInfo.getDeskUserName());
        } else {
            user = StringUtils.encodeURLToUTF8(embedmentInfo.getDeskUserName() + "@" + embedmentInfo.getDomain());
        }
        String uri = "freerdp://" + user
                + "@" + embedmentInfo.getIp() + ":" + embedmentInfo.getPort()
                + "/connect?p=" + StringUtils.encodeURLToUTF8(embedmentInfo.getPassword())
                + "&clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitWidth&bitmap-cache=-";
        // The extra sec=rdp option is added only when a domain is set, matching the user@domain
        // form above.
        if (!TextUtils.isEmpty(embedmentInfo.getDomain())) {
            uri += "&sec=rdp";
        }
        // the uri carries the password, so only the target is logged
        Log.d("desktop", "freerdp://" + user + "@" + embedmentInfo.getIp() + ":" + embedmentInfo.getPort());
        // The session screen is inside a RePlugin plugin, so the intent is created and started
        // through RePlugin rather than the plain Activity API.
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", embedmentInfo.getName());
        intent.setData((Uri.parse(uri)));
        RePlugin.startActivity(this, intent);
    }

    private void showPopupWindow() {
        // Each call builds a fresh popup and looks up its rows again, so the li* fields point at
        // the rows of the popup most recently shown.
        window = new PopupWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_login_embedapp_desktop, null, false);
        liAccessDesktop = contentView.findViewById(R.id.li_embedapp_access_desktop);
        liScanLogin = contentView.findViewById(R.id.li_scan_login);
        liNullContent = contentView.findViewById(R.id.li_null);
        liCancelPop = contentView.findViewById(R.id.li_cancel);
        // Listeners are attached only after the rows are looked up, because initPopListener reads
        // those fields.
        initPopListener();
        window.setContentView(contentView);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.AnimBottom);
        // 设置宽度为全屏
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input while it is shown.
        window.setFocusable(true);
        // The popup is placed at the bottom edge of the activity window, at full width and wrapped
        // height.
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPopListener() {
        // All four rows share one listener, which tells them apart by view id.
        liAccessDesktop.setOnClickListener(noDoubleClickListener);
        liScanLogin.setOnClickListener(noDoubleClickListener);
        liCancelPop.setOnClickListener(noDoubleClickListener);
        liNullContent.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Dismisses the popup before acting on any row. The cancel row and the empty area fall to the
     * default branch, so they only close the popup and log a warning.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View view) {
            dismissWindow();
            switch (view.getId()) {
                case R.id.li_embedapp_access_desktop:
                    openRdpClient();
                    break;
                case R.id.li_scan_login:
                    openScanLoginActivity();
                    break;
                default:
                    LogUtils.w(this.getClass().getSimpleName(), "Not handle this view. id=" + view.getId());
            }
        }
    };

    private void dismissWindow() {
        // Does nothing if no popup was ever created or it is already closed.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void openScanLoginActivity() {
        // For example, name "Desk" with outerId "u1" gives "Desk（u1）" as the login_user value.
        String outerAccount = embedmentInfo.getOuterAccountDesc();
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> params = new HashMap<>();
        params.put("business_type", "18");
        params.put("business_id", String.valueOf(embedmentInfo.getId()));
        params.put("login_user", outerAccount);
        intent.putExtra("info", params);
        // The scanner is started only from inside the callback passed to
        // checkMeetingAndVideoCallCameraStatusBridge, not directly.
        checkMeetingAndVideoCallCameraStatusBridge(() -> {
            startActivity(intent);
        });
    }
}
