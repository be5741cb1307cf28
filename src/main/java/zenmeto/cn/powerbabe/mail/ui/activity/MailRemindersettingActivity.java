/*
 * Shows a mail account's reminder switches and sends each change to the server through the
 * presenter. initData reads the account name, the mail id and both current flags from the intent.
 * It sets the switches before attaching listeners, so the initial setChecked calls send no
 * requests. After that, each toggle calls the matching open or close presenter method with the
 * mail id. handleMessage is empty, so replies do not change the switches.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

public class MailRemindersettingActivity extends BaseMyActivity<MailPresenter> {
    @BindView(R.id.mailsetting_st_newmail)
    Switch mailsetting_st_newmail;

    @BindView(R.id.mailsetting_st_onlycollectmail)
    Switch mailsetting_st_onlycollectmail;
    /**
     * This view is not bound by annotation; initData looks it up by id instead.
     */
    TextView mailsetting_toolbar_title;

    boolean disturb = true,send = true;
    String mailId = "";
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mailremindersettingl;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mailsetting_toolbar_title = (TextView)findViewById(R.id.mailsetting_toolbar_title);
        mailsetting_toolbar_title.setText(getIntent().getStringExtra("mailAccount"));
        // Both flags default to true when the launching intent leaves them out.
        disturb = getIntent().getBooleanExtra("disturb",true);
        send = getIntent().getBooleanExtra("send",true);
        mailId = getIntent().getStringExtra("mailId");
        // These calls must come before the listeners below. Otherwise restoring the saved state
        // would fire open requests.
        mailsetting_st_newmail.setChecked(send);
        mailsetting_st_onlycollectmail.setChecked(disturb);
        mailsetting_st_newmail.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b)
                mPresenter.openMailSend(Message.obtain(this),""+mailId);
            else
                mPresenter.closeMailSend(Message.obtain(this),""+mailId);
        });
        mailsetting_st_onlycollectmail.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b)
                mPresenter.openMailDisturb(Message.obtain(this),""+mailId);
            else
                mPresenter.closeMailDisturb(Message.obtain(this),""+mailId);
        });
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @OnClick({ R.id.mailsetting_toolbar_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {

    }
}
