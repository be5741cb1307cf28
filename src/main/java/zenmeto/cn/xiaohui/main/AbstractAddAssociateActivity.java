/*
 * Base screen for adding an associated account on a domain: subclasses supply the DomainAction,
 * and onCreate binds the add-associate layout and passes that action to the parent's initViews.
 * Tapping the show-all-domains view hides the keyboard, builds a new BottomAllDomainDialog and
 * shows it. Picking an entry records its ChatServerInfo in domainChatServers under its domain and
 * fills the domain input. Replies from child screens under request codes 12 and 13 are passed up
 * only when their AbstractNewLoginActivity.RESULT extra is true, and code 14 passes up any OK
 * reply. Back press and the dialog's finishSwitch both return RESULT_OK, with RESULT false and
 * true respectively.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.widget.BottomAllDomainDialog;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;

public abstract class AbstractAddAssociateActivity extends BaseSimpleAddAssociateDomainActivity {
    /**
     * Preference keys; AddAssociateActivity stores the last domain, account and password under
     * these names.
     */
    public static String lastDomainNameKey = "lastDomainNameKey";
    public static String lastAccountKey = "lastAccountKey";
    public static String lastPwdKey = "lastPwdKey";
    @NonNull
    public abstract DomainAction getDomainAction();
    /**
     * Replaced on each show-all click, so the selection listener's dismiss always acts on the
     * instance built for that click.
     */
    private BottomAllDomainDialog bottomAllDomainDialog;
    private static String TAG = AbstractAddAssociateActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_associate);
        ButterKnife.bind(this);
        initViews(getDomainAction());
        // Keeps a long domain on one line, scrolling sideways instead of wrapping.
        domainInput.setHorizontallyScrolling(true);
    }

    @Override
    protected void displayErrorMsg(String msg){
        // Toasts must be shown on the main thread, so the call is posted there whichever thread
        // reports the error.
        HandlerThreadUtils.runOnUIThread(() ->  ToastUtils.showShort(msg));
    }

    @Override
    @OnClick({R.id.tv_account_login,R.id.tv_show_all_domain})
    public void onClicks(View v) {
        // Only the show-all-domains view is handled here; tv_account_login is bound to this method
        // too but falls through to the parent's onClicks.
        switch (v.getId()) {
            case R.id.tv_show_all_domain:
                // Hides the keyboard first so it does not stay open over the bottom dialog.
                SoftInputUtils.closeSoftInput(this,v);
                initBottomDomainDialog();
                if(bottomAllDomainDialog != null){
                    bottomAllDomainDialog.show(getSupportFragmentManager(),"");
                }
                break;
            default:super.onClicks(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
            case 13:
                // Codes 12 and 13 close this screen only on RESULT_OK with non-null data whose
                // RESULT extra is true; a false or missing extra keeps it open.
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null){
                        if(data.getBooleanExtra(AbstractNewLoginActivity.RESULT,false)){
                            setResult(Activity.RESULT_OK,data);
                            finish();
                        }
                    }
                }
                break;
            case 14:
                // Code 14 passes up any OK result, even with null data, and closes.
                if(resultCode ==  Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initBottomDomainDialog(){
        bottomAllDomainDialog = new BottomAllDomainDialog(new BottomAllDomainDialog.ItemSelectListener() {
            @Override
            public void selectItem(@NonNull ChatServerInfo chatServerInfo) {
                // Keys the chosen server by its domain in domainChatServers before the same domain
                // is shown in the input and the sheet closes.
                domainChatServers.put(chatServerInfo.getDomain(),chatServerInfo);
                domainInput.setText(chatServerInfo.getDomain());
                bottomAllDomainDialog.dismiss();
            }

            @Override
            public void finishSwitch() {
                Intent intent = new Intent();
                // Returns RESULT true plus NEED_FINISH true to the caller, then closes this
                // screen.
                intent.putExtra(AbstractNewLoginActivity.RESULT, true);
                intent.putExtra("NEED_FINISH", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back still sets RESULT_OK, but with RESULT false, so a caller applying the code 12/13
        // rule above does not treat it as success.
        intent.putExtra(AbstractNewLoginActivity.RESULT, false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 将用户协议和隐私声明设为可点击 */
    private void  setSearchMsgKeyWordHighLight(CharSequence content, TextView tvMsg) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        AgreementAndPrivacyUtils.setClickSpan(content, "\u300a\u7528\u6237\u534f\u8bae\u300b", spannableString);
        AgreementAndPrivacyUtils.setClickSpan(content, "\u300a\u9690\u79c1\u58f0\u660e\u300b", spannableString);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spannableString);
    }
}
