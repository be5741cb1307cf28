/*
 * Runs the login flow for the domain screens. The password path calls accountLogin and the IC path
 * calls login. On either outcome, each path makes the button clickable again and gives it the
 * login label before it tells the caller. The user returned by the service is not passed on, and
 * success is reported through a listener with no arguments. getPasswordKey fetches the login key
 * without a server choice, and finish returns RESULT_OK with LOGIN_RESULT set to true.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DomainLoginImpl implements DomainAction {


    @Override
    public void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserApiService.getInstance().accountLogin(chatServerInfo,
                account,
                pwd,
                new UserApiService.LoginListener() {
                    @Override
                    public void callback(User user) {
                        // The button is restored before the listener runs on both outcomes, so
                        // whatever the listener does next finds it clickable again.
                        btn.setClickable(true);
                        btn.setText(R.string.login);
                        successListener.callback();
                    }
                },
                new BizFailListener() {
                    @Override
                    public void callback(int code, String msg) {
                        btn.setClickable(true);
                        btn.setText(R.string.login);
                        failListener.callback(code, msg);
                    }
                });
    }

    @Override
    public void doIcAction(Button btn, ChatServerInfo chatServerInfo, String account, String key, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // The IC path calls login rather than accountLogin and passes key where the password path
        // passes pwd.
        UserApiService.getInstance().login(chatServerInfo,
                account,
                key,
                (user) -> {
                    btn.setClickable(true);
                    btn.setText(R.string.login);
                    successListener.callback();
                },
                (code, msg) -> {
                    btn.setClickable(true);
                    btn.setText(R.string.login);
                    failListener.callback(code, msg);
                });
    }

    @Override
    public int getAction() {
        return R.string.login;
    }

    @Override
    public int getActionDoing() {
        return R.string.login_submit_btn_ing;
    }

    @Override
    public int getSubmitButtonName() {
        return R.string.login;
    }

    @Override

    public void getPasswordKey(UserApiService.UpdateAvatarSucCall successListener) {
        // Only the success result is forwarded; on failure the code and message are logged and
        // successListener is never called.
        UserApiService.getInstance().getLoginPasswordKey(new UserApiService.UpdateAvatarSucCall() {
            @Override
            public void callback(String key) {
                successListener.callback(key);
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                Log.e("DomainLoginImpl", code + "callback: " + msg);
            }
        });
    }

    @Override
    public void getPasswordKey(ChatServerInfo chatServerInfo, UserApiService.UpdateAvatarSucCall successListener) {

    }

    @Override
    public void finish(BaseActivity baseDomainActivity) {
        Intent intent = new Intent();
        // Tells the launching screen that login succeeded by setting LOGIN_RESULT to true
        // alongside RESULT_OK, then closes this screen.
        intent.putExtra("LOGIN_RESULT", true);
        baseDomainActivity.setResult(Activity.RESULT_OK, intent);
        baseDomainActivity.finish();
    }
}
