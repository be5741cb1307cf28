/*
 * Form for an exchange-type mail account: it holds the bound input fields and an SSL switch, and
 * saves them through MailPresenter when an event-bus event carries the value 2. The presenter
 * answers through handleMessage. Code 0 shows the returned text as a toast and closes the host
 * activity if it is still alive. The fields are injected by ExchangeFragment3_ViewBinding, so they
 * can be used only between bind and unbind.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

import org.simple.eventbus.Subscriber;

public class ExchangeFragment3  extends BaseMyFragment<MailPresenter> {
    @BindView(R.id.exc_et_user)
    EditText excEtUser;
    @BindView(R.id.exc_et_ser)
    EditText excEtSer;
    @BindView(R.id.exc_et_ip)
    EditText excEtIp;
    @BindView(R.id.exc_et_username)
    EditText excEtUsername;
    @BindView(R.id.exc_et_pwd)
    EditText excEtPwd;
    @BindView(R.id.exc_et_ssl)
    Switch excEtSsl;
    public static ExchangeFragment3 newInstance(int number) {
        // The number goes into a static field shared by every instance, not into the fragment's
        // arguments.
        numbers = number;
        return new ExchangeFragment3();
    }
    static int numbers = 0;

    @Override
    protected int setContentView() {
        return R.layout.fragment_exchange;
    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    protected void stopLoad() {
        super.stopLoad();
    }
    @Override
    protected String getLoadingText() {

        return "保存中...";
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        // The presenter is built from the app component found through the fragment's context.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(Cxt.getApplication(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Only code 0 is handled; every other code is ignored.
        switch (message.what) {
            case 0:
                ArtUtils.makeText(Cxt.getApplication(), message.str);
                // finish is called only on an activity that exists and is neither finishing nor
                // destroyed.
                if (getActivity()!=null&&!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * SSL flags sent with the save. Both start true and are overwritten from the same switch just
     * before each save.
     */
    boolean boolexcEtRecssl=true;
    boolean boolexcEtSendssl=true;

    @Subscriber
    public void getType(Object att) {
        // The event object's string form must parse as an integer; Integer.valueOf throws
        // NumberFormatException for a non-numeric payload.
        int i = Integer.valueOf(att.toString());
        // Any value other than 2 is ignored, so this fragment saves only on that signal.
        if (i==2){
            boolexcEtRecssl = excEtSsl.isChecked();
            boolexcEtSendssl = excEtSsl.isChecked();
            // The account goes in as the mail account, the user name as the server's account;
            // the password is passed with both. Both SSL flags follow the switch.
            mPresenter.save(Message.obtain(this)
                    , ""
                    , mUserInfo.getChatServerId()
                    , mUserInfo.getImUserName()
                    , excEtUser.getText().toString()
                    , excEtPwd.getText().toString()
                    , ""
                    , ""
                    , ""
                    ,true
                    ,"1"
                    ,"QQ"
                    ,"exchange"
                    ,excEtSer.getText().toString()
                    ,excEtUsername.getText().toString()
                    ,excEtPwd.getText().toString()
                    ,excEtIp.getText().toString()
                    ,boolexcEtRecssl,"smtp"
                    ,""
                    ,""
                    ,""
                    ,""
                    ,boolexcEtSendssl
                    ,"",false);


        }

    }

}
