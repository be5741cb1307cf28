/*
 * Login screen built on AbstractNewLoginActivity. It supplies DomainLoginImpl as the domain action
 * and prefills the last account and the protocol links on creation. On success it saves the
 * entered domain, account and password into the domainHistory store, then hands control back to
 * the base class.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 登录
 */
@Route(path = "/main/login")
public class LoginActivity extends AbstractNewLoginActivity {

    public static final String RESULT = "LOGIN_RESULT";
    /**
     * Key-value store shared by the save in actionSuccess and the prefill in
     * initAccountSharedPreferences.
     */
    private KeyValueDao domainHistoryDao = KeyValueDao.getDao("domainHistory");

    @Override
    public @NonNull
    DomainAction getDomainAction() {
        return new DomainLoginImpl();
    }

    @Override
    public void actionSuccess(String domain, String account, String password) {
        LogUtils.v(
                "onLoginSuccess",
                String.format("[onLoginSuccess in LoginActivity] domain: %s, account: %s",
                        domain,
                        account));
        // Every non-empty value is staged on one ContentValues and written by a single commit;
        // empty values are not written.
        ContentValues editor = domainHistoryDao.getContentValues();
        //可能是历史登录记录没有
        if (!TextUtils.isEmpty(domain)) {
            domainHistoryDao.saveWithoutCommit(editor, AbstractNewLoginActivity.lastDomainNameKey,domain);
        }
        if ( !TextUtils.isEmpty(account)) {
            domainHistoryDao.saveWithoutCommit(editor,
                      AbstractNewLoginActivity.lastAccountKey,
                        account);
        }
        if (!TextUtils.isEmpty(password)) {
            domainHistoryDao.saveWithoutCommit(editor,
                    AbstractNewLoginActivity.lastPwdKey, password);
        }
        domainHistoryDao.commit(editor);
        //重置表情包刷新时间
        String spRefreshEmojiPackerKey = UserService.getInstance().getUserId(UserService.getInstance().getCurrentUser()) + "refresh_emoji_packet_time";
        SPUtils.getInstance().put(spRefreshEmojiPackerKey,0L);
        //登录设备添加
        deviceLoginAdd();
        // The base success handling runs last, after the history save, the reset and the device
        // registration.
        super.actionSuccess(domain, account, password);
    }

    @Override
    public void initAccountSharedPreferences() {
      // Only a non-blank saved account is put into the mobile field.
      String account = domainHistoryDao.get(AbstractNewLoginActivity.lastAccountKey);
      if (StringUtils.isNotBlank(account)) {
        etMobile.setText(account);
      }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(Cxt.getStr(R.string.user_protocol_hint));
        // Both agreement titles inside the hint text get the same blue color and a click span.
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_hint),"《用户协议》",stringBuilder,"#006EFE");
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_hint),"《隐私声明》",stringBuilder,"#006EFE");
        // LinkMovementMethod is what makes the click spans respond to taps.
        tvProtoContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtoContent.setText(stringBuilder);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入登录页上报
        LoginPageReporter.Companion.toLoginActivity(this);
        initAccountSharedPreferences();
        initImmersionBar();
    }

    /**
     * Dark status bar text, with the system bars shown.
     */
    private void initImmersionBar(){
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();
    }
}
