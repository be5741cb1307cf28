/*
 * Screen for adding a desktop from a name, server, port, username, password and an optional
 * domain. One shared TextWatcher re-runs checkBtnIsEnable after every edit to the five required
 * fields, so the finish button is enabled only when all of them are non-empty. save then validates
 * again, including the port range, builds a Desktop and hands it to DesktopService, which closes
 * the screen on success or passes the error code and message to handleBizError. The domain row
 * starts hidden and appears only after the user confirms a tips dialog; removing it again clears
 * its text.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageTextToast;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;

public class AddDesktopActivity  extends BaseNeedLoginBizActivity {
    private DesktopService desktopService = DesktopService.getInstance();
    private Button btnFinish;
    private TextView tvTitle;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The domain field is not watched, so it never affects whether the button is enabled.
            btnFinish.setEnabled(checkBtnIsEnable());
        }
    };
    @BindView(R.id.desktop_domain_layout)
    LinearLayout llDesktopDomain;
    @BindView(R.id.tv_add_domain)
    TextView tvAddDomain;
    @BindView(R.id.desktop_domain)
    TextInputEditText mEditTextDomain;
    @BindView(R.id.line_domain)
    View vLineDomain;
    /**
     * Created on the first request to show the domain row and reused after that.
     */
    private ConfirmAndRejectDialog mAddDomainTipsDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_desktop);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(btn -> finish());
        tvTitle=findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        btnFinish=findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish);
        tvTitle.setText(getString(R.string.desktop_add_title));
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        findViewById(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab).setBackgroundColor(primaryColor);
        btnFinish.setOnClickListener(v->save());
        ClipViewCornerUtil.clipViewCornerByDp(btnFinish, DensityUtils.dp2px(4));
        setListener();
        // Sets the initial state, because the watcher only fires on later edits.
        btnFinish.setEnabled(checkBtnIsEnable());
        llDesktopDomain.setVisibility(View.GONE);
        tvAddDomain.setOnClickListener(v->{
            if(llDesktopDomain.getVisibility()==View.VISIBLE){
                // The text is cleared before hiding, so a removed domain is saved as an empty
                // string.
                mEditTextDomain.setText("");
                llDesktopDomain.setVisibility(View.GONE);
                tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
                vLineDomain.setVisibility(View.GONE);
            }else{
                // Built once; it is not cancelable, so the user must choose close or continue.
                if(mAddDomainTipsDialog==null) {
                    mAddDomainTipsDialog = new ConfirmAndRejectDialog();
                    mAddDomainTipsDialog.setTitle(Cxt.getStr(R.string.app_tip));
                    mAddDomainTipsDialog.setContent(Cxt.getStr(R.string.desktop_alert_domain_content));
                    mAddDomainTipsDialog.setCancelable(false);
                    mAddDomainTipsDialog.setNo(Cxt.getStr(R.string.close));
                    mAddDomainTipsDialog.setYes(Cxt.getStr(R.string.continue_btn));
                    mAddDomainTipsDialog.setOnSureClickListener(()->{
                        // The row is revealed only from the continue button; closing the dialog
                        // leaves it hidden.
                        llDesktopDomain.setVisibility(View.VISIBLE);
                        tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
                        vLineDomain.setVisibility(View.VISIBLE);
                    });
                }
                mAddDomainTipsDialog.show(getSupportFragmentManager(),"domainTips");
            }
        });
    }

    /**
     * Only the five required fields are registered; the domain field is left out.
     */
    private void setListener() {
        ((TextInputEditText)findViewById(R.id.desktop_name)).addTextChangedListener(textWatcher);
        ((TextInputEditText)findViewById(R.id.desktop_server)).addTextChangedListener(textWatcher);
        ((TextInputEditText)findViewById(R.id.desktop_port)).addTextChangedListener(textWatcher);
        ((TextInputEditText)findViewById(R.id.desktop_username)).addTextChangedListener(textWatcher);
        ((TextInputEditText)findViewById(R.id.desktop_password)).addTextChangedListener(textWatcher);
    }

    /**
     * Checks run in the order name, server, port, username, password, and the first failure shows
     * its own error toast and stops the save.
     */
    private void save() {
        Desktop desktop = new Desktop();
        String name = getTxtVal(R.id.desktop_name);
        if(TextUtils.isEmpty(name)) {
            displayToast(R.string.desktop_error_name);
            return ;
        }

        String server = getTxtVal(R.id.desktop_server);
        if(TextUtils.isEmpty(server)) {
            displayToast(R.string.desktop_error_server);
            return ;
        }

        String port = getTxtVal(R.id.desktop_port);
        if(TextUtils.isEmpty(port)) {
            displayToast(R.string.desktop_error_port);
            return ;
        }else{
            try{
                // Example: "8080" passes; "0" or "70000" fails the 1 to 65535 range check; "abc"
                // throws and is caught below; "-1" parses but fails the range check.
                Integer portNum = Integer.parseInt(port);
                if(portNum<=0 || portNum>65535){
                    displayToast(R.string.desktop_error_port);
                    return ;
                }
            }catch (NumberFormatException e){
                // Same port error as above, passed as text instead of a resource id.
                displayToast(getString(R.string.desktop_error_port));
                return ;
            }
        }

        String username = getTxtVal(R.id.desktop_username);
        if(TextUtils.isEmpty(username)) {
            displayToast(R.string.desktop_error_username);
            return ;
        }

        String password = getTxtVal(R.id.desktop_password);
        if(TextUtils.isEmpty(password)) {
            displayToast(R.string.desktop_error_password);
            return ;
        }

        desktop.setName(name);
        desktop.setIp(server);
        // The port was parsed successfully above, so this cannot throw here.
        desktop.setPort(Integer.valueOf(port));
        // Read even while the row is hidden; after a removal the field was cleared, so this gives
        // an empty string.
        desktop.setDomain(getTxtVal(R.id.desktop_domain));

        desktop.setUserName(username);
        desktop.setPassword(password);

        AddDesktopActivity activity = this;
        // On success it logs an analytics event, shows a success toast and finishes; on failure
        // the code and message go to the shared business-error handler.
        desktopService.save(desktop,()->{
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopAddCloudAccountDesk");
            ImageTextToast.showSuccess(activity,String.format(activity.getString(R.string.user_im_group_add_to_board_successfully)));
            activity.finish();
        },(code,msg)->{
            handleBizError(code,msg);
        });
    }

    /**
     * Same non-empty checks as save but without parsing the port, so the button can be enabled for
     * a port that save will still reject.
     */
    private boolean checkBtnIsEnable() {
        String name = getTxtVal(R.id.desktop_name);
        if(TextUtils.isEmpty(name)) {
            return false;
        }

        String server = getTxtVal(R.id.desktop_server);
        if(TextUtils.isEmpty(server)) {
            return false;
        }

        String port = getTxtVal(R.id.desktop_port);
        if(TextUtils.isEmpty(port)) {
            return false;
        }

        String username = getTxtVal(R.id.desktop_username);
        if(TextUtils.isEmpty(username)) {
            return false;
        }

        String password = getTxtVal(R.id.desktop_password);
        return !TextUtils.isEmpty(password);
    }

    /**
     * Assumes the id exists in this layout and is a TextView; otherwise the cast or the call
     * throws.
     */
    private String getTxtVal(int id) {
        return  ((TextView)findViewById(id)).getText().toString();
    }
}
