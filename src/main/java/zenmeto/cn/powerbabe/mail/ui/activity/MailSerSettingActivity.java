/*
 * Loads one mail account's receive and send server settings into editable fields and saves the
 * edits. initData asks the presenter for the account named by the "mailId" extra, and
 * handleMessage with what 0 stores the returned Mail and fills the fields. The confirm button
 * sends an update that mixes the edited texts with values kept unchanged from that stored Mail. A
 * what 1 message shows its text and closes the screen. The two SSL switches are mirrored into
 * boolean fields, and the update reads those fields.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class MailSerSettingActivity extends BaseMyActivity<MailPresenter> {
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.imap_et_user)
    EditText imapEtUser;
    @BindView(R.id.imap_et_recser)
    EditText imapEtRecser;
    @BindView(R.id.imap_et_recusername)
    EditText imapEtRecusername;
    @BindView(R.id.imap_et_recpwd)
    EditText imapEtRecpwd;
    @BindView(R.id.imap_et_recip)
    EditText imapEtRecip;
    @BindView(R.id.imap_et_recssl)
    Switch imapEtRecssl;
    @BindView(R.id.imap_et_sendser)
    EditText imapEtSendser;
    @BindView(R.id.imap_et_sendusername)
    EditText imapEtSendusername;
    @BindView(R.id.imap_et_sendpwd)
    EditText imapEtSendpwd;
    @BindView(R.id.imap_et_sendip)
    EditText imapEtSendip;
    @BindView(R.id.imap_et_sendssl)
    Switch imapEtSendssl;
    @BindView(R.id.sersetting_ll_name)
    LoadingLayout sersetting_ll_name;
    /**
     * Null until the load result arrives. While it is null, confirm clicks do nothing. Its name,
     * icon, signature, receive, type and protocol values are passed back unchanged on update.
     */
    Mail mail ;
    /**
     * Copies of the two switch states that the update call reads. They are written by the switch
     * listeners and again directly in handleMessage.
     */
    boolean boolImapEtRecssl=false,boolImapEtSendssl=false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mailsersettingl;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText("服务器设置");
        toolbarSettingimg.setVisibility(View.GONE);
        toolbarSetting.setVisibility(View.VISIBLE);
        toolbarSetting.setText("确认");
        // The Mail comes back through handleMessage with what 0. The same "mailId" extra is sent
        // again on update.
        mPresenter.findById(Message.obtain(this), getIntent().getStringExtra("mailId"));
        // Each listener only copies isChecked into its boolean field, so the field always tracks
        // the switch after any user toggle.
        selectSSL();
    }

    private void selectSSL() {

        imapEtRecssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    boolImapEtRecssl=true;
                }else {
                    boolImapEtRecssl=false;
                }
            }
        });

        imapEtSendssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    boolImapEtSendssl=true;
                }else {
                    boolImapEtSendssl=false;
                }
            }
        });
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        // Uses the constructor without an adapter, because this screen shows no list.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_setting})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_setting && mail != null) {
            // The ports go as raw field text and are not parsed here. The receive-password text is
            // passed twice: once next to the account text and once among the receive settings.
            mPresenter.update(Message.obtain(this), getIntent().getStringExtra("mailId"),
                    mUserInfo.getChatServerId(), mUserInfo.getImUserName(), imapEtUser.getText().toString(),
                    imapEtRecpwd.getText().toString(), mail.name, mail.icon, mail.signature,
                    mail.receive, mail.mailType, mail.mailTypeName,mail.receiveProtocol, imapEtRecser.getText().toString(),
                    imapEtRecusername.getText().toString(), imapEtRecpwd.getText().toString(), imapEtRecip.getText().toString(),boolImapEtRecssl,
                    mail.sendProtocol, imapEtSendser.getText().toString(),imapEtSendusername.getText().toString(),
                    imapEtSendpwd.getText().toString(),imapEtSendip.getText().toString(),boolImapEtSendssl,"");
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // String concatenation with "" turns a null account field into the text "null" in the
        // EditText, so it would be saved back that way.
        if (message.what == 0) {
            mail = (Mail) message.obj;
            imapEtUser.setText("" + mail.mailAccount);
            imapEtRecser.setText("" + mail.receiveHost);
            imapEtRecusername.setText("" + mail.receiveAccount);
            imapEtRecpwd.setText("" + mail.receivePassword);
            imapEtRecip.setText("" + mail.receivePort);
            imapEtRecssl.setChecked(mail.receiveSsl);
            // Set directly as well, so the loaded value is kept even if setChecked does not fire
            // the listener.
            boolImapEtRecssl=mail.receiveSsl;

            imapEtSendser.setText("" + mail.sendHost);
            imapEtSendusername.setText("" + mail.sendAccount);
            imapEtSendpwd.setText("" + mail.sendPassword);
            imapEtSendip.setText("" + mail.sendPort);
            imapEtSendssl.setChecked(mail.sendSsl);
            boolImapEtSendssl=mail.sendSsl;
        }else  if(message.what==1){
            ArtUtils.makeText(getApplicationContext(), message.str);
            finish();
        }
    }

    @Override
    public void showLoading() {
        sersetting_ll_name.showLoading();
    }

    @Override
    public void hideLoading() {
        sersetting_ll_name.showContent();
    }

}
