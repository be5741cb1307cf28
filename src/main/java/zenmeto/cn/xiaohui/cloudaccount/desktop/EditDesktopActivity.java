/*
 * Edits a saved remote desktop. onCreate reads the Desktop from the intent and fills the form. It
 * hides or disables fields according to the desktop type, the office flag and whether a domain is
 * set. save() checks the inputs in a fixed order and copies them back into the same Desktop
 * object. It then sends the object through DesktopService.update and, on success, returns it as
 * the activity result. For office desktops, a password change first goes through a confirmation
 * dialog, which calls save() again once the user confirms.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EditDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Extra key used both to receive the desktop to edit and to return the updated one in the
     * result intent.
     */
    public static final String DESKTOP = "desktop";
    /**
     * Loaded once in onCreate and changed in place by save(), so the result intent carries the
     * edited instance.
     */
    private Desktop desktop;

    private DesktopService desktopService = DesktopService.getInstance();
    @BindView(R.id.tv_addressStar)
    TextView tvAddressStar;
    @BindView(R.id.tv_pointStar)
    TextView tvPointStar;
    @BindView(R.id.desktop_domain_layout)
    LinearLayout llDesktopDomain;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.tv_add_domain)
    TextView tvAddDomain;
    @BindView(R.id.desktop_domain)
    TextInputEditText mEditTextDomain;

    /**
     * Created on first use and reused, so the title, texts and listener are set only once.
     */
    ConfirmAndRejectDialog mAddDomainTipsDialog;
    private boolean isOfficeDesktop;
    /**
     * Set only by the password dialog's callback; once true, later saves skip the confirmation for
     * the rest of this activity's life.
     */
    private boolean isModifyOfficePwd;
    private CommonConfirmDialog modifyPwdDialog;

    /**
     * Records that the user removed the domain, so save() still writes an empty domain even though
     * the domain layout is now hidden.
     */
    boolean hasClickedDeleteDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_desktop);
        int personalSkinHeaderRes = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(personalSkinHeaderRes);

        // The cast assumes the caller put a Desktop under DESKTOP; every later step reads this
        // object.
        desktop = (Desktop) getIntent().getSerializableExtra(DESKTOP);
        isOfficeDesktop = desktop.isOfficeDesktop();
        // Type 2 hides the required markers for server and port, matching save(), which lets this
        // type leave both empty.
        if(desktop.getType() == 2){
            tvAddressStar.setVisibility(View.GONE);
            tvPointStar.setVisibility(View.GONE);
        }
        // Type 9 hides the domain controls and locks server, port and user name.
        if (desktop.getType() == 9) {
            llDesktopDomain.setVisibility(View.GONE);
            tvAddDomain.setVisibility(View.GONE);
            TextInputEditText textInputEditText = findViewById(R.id.desktop_server);
            textInputEditText.setEnabled(false);
            textInputEditText = findViewById(R.id.desktop_port);
            textInputEditText.setEnabled(false);
            textInputEditText = findViewById(R.id.desktop_username);
            textInputEditText.setEnabled(false);
        }
        setTextViewValue(zenmeto.cn.xiaohui.rc.R.id.title_txt, getString(R.string.desktop_edit_title));
        TextInputEditText desktopPassword = (TextInputEditText) findViewById(R.id.desktop_password);
        desktopPassword.setHint(R.string.desktop_hint_password_edit);
        setTextViewValue(R.id.desktop_name, desktop.getName());
        setTextViewValue(R.id.desktop_server, desktop.getIp());
        // A null or zero port is shown as an empty field, so port 0 appears as "" and 3389 appears
        // as "3389"; save() turns an empty port back into 0.
        setTextViewValue(R.id.desktop_port, desktop.getPort() == null || desktop.getPort() == 0 ? "" : desktop.getPort() + "");
        // The domain layout starts hidden when no domain is stored, and the toggle label is set to
        // match the layout's visibility.
        if(TextUtils.isEmpty(desktop.getDomain())){
            llDesktopDomain.setVisibility(View.GONE);
            tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
        }else {
            tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
        }

        // The domain text is filled even when its layout is hidden, so showing the layout later
        // shows the stored value.
        setTextViewValue(R.id.desktop_domain, desktop.getDomain());
        setTextViewValue(R.id.desktop_username, desktop.getUserName());
        setTextViewValue(R.id.desktop_password_star, "");
        // The stored password is pre-filled, and save() treats the password as changed only when
        // the input differs from this value.
        setTextViewValue(R.id.desktop_password, desktop.getPassword());
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                save();
            }
        });
        // Runs after the fields are filled, so the enabled state it sets is the last one applied
        // to these views.
        setOfficeDesktopModifyMode();
        // Toggles the domain field: removes it if shown, otherwise asks for confirmation before showing it
        tvAddDomain.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Removing the domain clears the text at once and sets hasClickedDeleteDomain;
                // without that flag, save() would skip the hidden layout and keep the old domain.
                if(llDesktopDomain.getVisibility() == View.VISIBLE){
                    mEditTextDomain.setText("");
                    llDesktopDomain.setVisibility(View.GONE);
                    hasClickedDeleteDomain = true;
                    tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
                }else {
                    if (mAddDomainTipsDialog == null) {
                        mAddDomainTipsDialog = new ConfirmAndRejectDialog();
                        mAddDomainTipsDialog.setTitle(Cxt.getStr(R.string.app_tip));
                        mAddDomainTipsDialog.setContent(Cxt.getStr(R.string.desktop_alert_domain_content));
                        mAddDomainTipsDialog.setCancelable(false);
                        mAddDomainTipsDialog.setNo(Cxt.getStr(R.string.close));
                        mAddDomainTipsDialog.setYes(Cxt.getStr(R.string.continue_btn));
                        // Confirming only reveals the field; the domain is written when save()
                        // runs.
                        mAddDomainTipsDialog.setOnSureClickListener(() -> {
                            llDesktopDomain.setVisibility(View.VISIBLE);
                            tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
                        });
                    }
                    mAddDomainTipsDialog.show(getSupportFragmentManager(), "domainTips");
                }
            }
        });
    }


    /**
     * Each check shows a toast and returns at the first failure, in this order: office password
     * confirmation, name, server, port, user name. The Desktop is changed only after every check
     * passes.
     */
    public void save() {
        String passwordInput = getTxtVal(R.id.desktop_password);
        boolean isPwdChange = false;
        // An empty password input, or one equal to the stored password, counts as no change, so
        // the stored password is kept.
        if (!TextUtils.isEmpty(passwordInput)
                && !passwordInput.equals(desktop.getPassword())) {
            isPwdChange = true;
        }
        // Changing the password of an office desktop needs explicit confirmation first
        if (isOfficeDesktop && isPwdChange && !isModifyOfficePwd) {
            showModifyOfficePwdDialog();
            return;
        }

        String name = getTxtVal(R.id.desktop_name);
        if (TextUtils.isEmpty(name)) {
            displayToast(R.string.desktop_error_name);
            return;
        }
        String server = getTxtVal(R.id.desktop_server);
        // Only type 2 may leave the server empty.
        if (desktop.getType() != 2 && TextUtils.isEmpty(server)) {
            displayToast(R.string.desktop_error_server);
            return;
        }
        String port = getTxtVal(R.id.desktop_port);
        if (desktop.getType() != 2 && TextUtils.isEmpty(port)) {
            displayToast(R.string.desktop_error_port);
            return;
        }
        // A port that fails to parse is an error for all types except type 2, where it is cleared
        // and saved as 0; for example, "abc" on a type 2 desktop is stored as port 0. A value such
        // as "70000" is rejected.
        try {
            if(StringUtils.isNotBlank(port)){
                Integer portNum = Integer.parseInt(port);
                if (desktop.getType() != 2 && portNum <= 0 || portNum > 65535) {
                    displayToast(R.string.desktop_error_port);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            if (desktop.getType() != 2) {
                displayToast(getString(R.string.desktop_error_port));
                return;
            }
            port = "";
        }
        String username = getTxtVal(R.id.desktop_username);
        if (TextUtils.isEmpty(username)) {
            displayToast(R.string.desktop_error_username);
            return;
        }
        desktop.setName(name);
        desktop.setIp(server);
        // A blank port is stored as 0, which onCreate shows again as an empty field.
        desktop.setPort(StringUtils.isNotBlank(port) ? Integer.valueOf(port) : 0);
        // The domain is written only when its field is visible or was removed; otherwise the
        // Desktop keeps its previous domain.
        if(llDesktopDomain.getVisibility() == View.VISIBLE || hasClickedDeleteDomain){
            desktop.setDomain(TextUtils.isEmpty(getTxtVal(R.id.desktop_domain)) ? "" : getTxtVal(R.id.desktop_domain));
        }
        desktop.setUserName(username);
        // Repeats the isPwdChange test, so the password is overwritten only when a new, non-empty
        // value was typed.
        if (!TextUtils.isEmpty(passwordInput)
                && !passwordInput.equals(desktop.getPassword())) {
            desktop.setPassword(passwordInput);
        }

        EditDesktopActivity activity = this;
        // On success, the updated desktop is returned with RESULT_OK and the screen closes; on
        // failure, handleBizError gets the code and message and the screen stays open.
        desktopService.update(desktop, () -> {
            Intent intent = new Intent();
            intent.putExtra(DESKTOP, activity.desktop);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }, (code, msg) -> activity.handleBizError(code, msg));
    }

    /**
     * Unlike setTextViewValue there is no null check, so the id must exist in the current layout.
     */
    private String getTxtVal(int id) {
        TextView textView = (TextView) findViewById(id);
        String s = textView.getText().toString();
        return s;
    }

    /**
     * Does nothing when the id is not in the layout.
     */
    private void setTextViewValue(int resId, String val) {
        TextView textView = (TextView) findViewById(resId);
        if (textView != null) {
            textView.setText(val);
        }
    }

    private void setTextViewEnable(int resId, boolean isEnable) {
        TextView textView = (TextView) findViewById(resId);
        if (textView != null) {
            textView.setEnabled(isEnable);
        }
    }

    /**
     * color is a color resource id, resolved through mContext.
     */
    private void setTextViewTextColor(int resId, int color) {
        TextView textView = (TextView) findViewById(resId);
        if (textView != null) {
            textView.setTextColor(mContext.getResources().getColor(color));
        }
    }

    /**
     * For office desktops every field except the password is grayed and disabled; otherwise these
     * fields are enabled. The password field is enabled in both cases.
     */
    private void setOfficeDesktopModifyMode() {
        if (isOfficeDesktop) {
            setTextViewTextColor(R.id.desktop_name, R.color.color_cccccc);
            setTextViewTextColor(R.id.desktop_server, R.color.color_cccccc);
            setTextViewTextColor(R.id.desktop_port, R.color.color_cccccc);
            setTextViewTextColor(R.id.desktop_domain, R.color.color_cccccc);
            setTextViewTextColor(R.id.desktop_username, R.color.color_cccccc);

            setTextViewEnable(R.id.desktop_name, false);
            setTextViewEnable(R.id.desktop_server, false);
            setTextViewEnable(R.id.desktop_port, false);
            setTextViewEnable(R.id.desktop_domain, false);
            setTextViewEnable(R.id.desktop_username, false);
        } else {
            setTextViewEnable(R.id.desktop_name, true);
            setTextViewEnable(R.id.desktop_server, true);
            setTextViewEnable(R.id.desktop_port, true);
            setTextViewEnable(R.id.desktop_domain, true);
            setTextViewEnable(R.id.desktop_username, true);
        }
        setTextViewEnable(R.id.desktop_password, true);

    }

    /**
     * The dialog is built once. Its callback stores the user's answer in isModifyOfficePwd; a
     * negative answer leaves the flag false, so the next save asks again.
     */
    private void showModifyOfficePwdDialog() {
        if (modifyPwdDialog == null) {
            modifyPwdDialog = new CommonConfirmDialog();
            modifyPwdDialog.setTitle(Cxt.getStr(R.string.app_tip));
            modifyPwdDialog.setContent(Cxt.getStr(R.string.desktop_modify_hint));
            modifyPwdDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            modifyPwdDialog.setPositiveStr(Cxt.getStr(R.string.confirm_save));
            EditDesktopActivity activity = this;
            modifyPwdDialog.setClickCallBack(isPositive -> {
                activity.isModifyOfficePwd = isPositive;
                if (activity.isModifyOfficePwd) {
                    activity.save();
                }
                return null;
            });
        }
        modifyPwdDialog.show(getSupportFragmentManager(), "modifyOfficePwdDialog");
    }
}
