package zenmeto.cn.xiaohui.main;

import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import java.io.Serializable;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * What the domain screens do with the account the user enters: log in to the enterprise
 * (DomainLoginImpl) or link it as a second account (DomainAssociateImpl). It supplies the labels of
 * the submit button, the password key and the step that closes the screen, and travels with the
 * screens' intents.
 */
public interface DomainAction extends Serializable {
    /** Account and password. */
    void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String account, String pwd,
                     BizIgnoreResultListener successListener, BizFailListener failListener);

    /** Account and identifying code (SMS). */
    void doIcAction(Button btn, ChatServerInfo chatServerInfo, String account, String key,
                    BizIgnoreResultListener successListener, BizFailListener failListener);

    int getAction();

    int getActionDoing();

    int getSubmitButtonName();

    void getPasswordKey(UserApiService.UpdateAvatarSucCall successListener);

    void getPasswordKey(ChatServerInfo chatServerInfo, UserApiService.UpdateAvatarSucCall successListener);

    void finish(BaseActivity baseDomainActivity);
}
