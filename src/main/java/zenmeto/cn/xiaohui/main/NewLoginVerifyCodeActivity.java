/*
 * Shows the verification-code step of mobile login. It reads the phone number from the launching
 * intent and shows it grouped and in the skin's title bar color. It also starts the resend
 * countdown and raises the keyboard. When the code field reports a full entry, it submits the
 * number and code through the parent's doLoginSubmit, unless the app is offline. On success it
 * stores the non-empty domain, account and password in the domainHistory store, zeroes a per-user
 * emoji refresh time, calls deviceLoginAdd and the parent's success handling, then closes.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Description: 验证码登录界面
 *
 */
public class NewLoginVerifyCodeActivity extends AbstractNewLoginActivity {

    /**
     * Intent extra key that carries the phone number; initAccountSharedPreferences reads it.
     */
    public static final String MOBILE_EXTRA="MOBILE_EXTRA";
    public static final String RESULT = "LOGIN_RESULT";
    /**
     * Key-value store whose last-domain, last-account and last-password entries are written when
     * login succeeds.
     */
    private KeyValueDao domainHistoryDao = KeyValueDao.getDao("domainHistory");
    @BindView(R.id.sendContent)
    TextView sendContent;

    /**
     * 这里指定DomainLoginImpl作为DomainAction
     *
     * @return 定制的实现类
     */
    @NonNull
    @Override
    public DomainAction getDomainAction() {
        // A new DomainLoginImpl is returned on each call.
        return new DomainLoginImpl();
    }

    @Override
    public void actionSuccess(String domainName, String account, String password) {
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in LoginActivity] domain: %s, account: %s", domainName, account));
        // All three values go into one ContentValues and are written by a single commit. Empty
        // values are skipped, so entries stored earlier stay in place.
        ContentValues editor = domainHistoryDao.getContentValues();
        if(!TextUtils.isEmpty(domainName)) {
            domainHistoryDao.saveWithoutCommit(editor, lastDomainNameKey, domainName);
        }
        if(!TextUtils.isEmpty(account)) {
            domainHistoryDao.saveWithoutCommit(editor, lastAccountKey, account);
        }
        if(!TextUtils.isEmpty(password)) {
            domainHistoryDao.saveWithoutCommit(editor, lastPwdKey, password);
        }
        domainHistoryDao.commit(editor);

        //清理一下刷新表情包的时间
        String spRefreshEmojiPackerKey = UserService.getInstance().getUserId(UserService.getInstance().getCurrentUser())
                + "refresh_emoji_packet_time";
        // Stores 0 under the current user's id followed by refresh_emoji_packet_time.
        SPUtils.getInstance().put(spRefreshEmojiPackerKey, 0L);

        deviceLoginAdd();

        super.actionSuccess(domainName, account, password);
        finish();
    }

    @Override
    public void initAccountSharedPreferences() {
        Intent intent = getIntent();
        // userVerifyCodeMobile is only overwritten when the extra is present.
        if (intent.getExtras().containsKey(MOBILE_EXTRA)) {
            userVerifyCodeMobile = intent.getStringExtra(MOBILE_EXTRA);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadPrimaryColor(getResources().getColor(R.color.transparent));
        // This must run before initVerifyView, which builds its text from userVerifyCodeMobile.
        initAccountSharedPreferences();

        initImmersionBar();
        initVerifyView();

    }

    private void initVerifyView() {
        //验证码已发送至 手机号（号码分段显示并着色）
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userVerifyCodeMobile);
        // The insert at 7 comes before the insert at 3, so the first position is not shifted:
        // 12345678901 becomes 1234567 8901, then 123 4567 8901. The number needs at least seven
        // characters.
        spannableStringBuilder.insert(7, " ");
        spannableStringBuilder.insert(3, " ");
        // The color span covers only the grouped number. The prefix inserted afterwards at index 0
        // falls outside it because the span's start is exclusive.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.insert(0, "验证码已发送至 ");
        sendContent.setText(spannableStringBuilder);
        llBack.setOnClickListener(v -> cancel());
        // Hides the password form and shows the code entry panel instead.
        svLogin.setVisibility(View.GONE);
        clVerifyCode.setVisibility(View.VISIBLE);
        // When offline, the entered code is cleared and a failure toast is shown. Otherwise the
        // number and the finished code are submitted together with submitBtn.
        etVerifyCode.setOnInputFinishListener(password -> {
            if (!XiaohuiApp.getApp().isConnected()) {
                etVerifyCode.setText("");
                ImageTextToast.showFail(this, "网络有点异常，请稍后重试");
            } else {
                doLoginSubmit(submitBtn, userVerifyCodeMobile, password);
            }
        });
        // Starts the resend countdown shown on tvReSendCode.
        scheduleCodeTimer(tvReSendCode);
        // The keyboard is requested on the code field after a delay of 1000 ms.
        etVerifyCode.postDelayed(()->KeyboardUtils.showSoftInput(etVerifyCode),1000);
    }


    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBarMarginTop(findViewById(me.jessyan.art.R.id.toolbar))
                .init();
    }


    @Override
    protected void onDestroy() {
        // Hides the keyboard from the code field before the parent's teardown runs.
        KeyboardUtils.hideSoftInput(etVerifyCode);
        super.onDestroy();
    }
}
