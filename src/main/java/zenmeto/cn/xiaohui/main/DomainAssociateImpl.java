/*
 * Runs the associate-an-account flow for the domain screens. It fetches a user from a chosen chat
 * server, either by password or by IC key. It then links that user to the signed-in account
 * through AssociateAccountService and reports back through the listeners supplied. Whichever
 * callback arrives first makes the button clickable again and gives it the associate label before
 * the caller's listener runs, either in add's success branch or in addAssociateFailed. finish
 * returns RESULT_OK to the launching screen. The LoginListener overloads follow the same steps but
 * hand the fetched user to the caller.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DomainAssociateImpl implements DomainAction {


    @Override
    public void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // A failed lookup goes straight to addAssociateFailed with the server's code and message
        // unchanged. A successful lookup carries the fetched user into add.
        UserApiService.getInstance().getUserByPassword(chatServerInfo, account, pwd, (user) -> add(user, btn, successListener, failListener)
                , (code2, msg2) -> addAssociateFailed(btn, failListener, code2, msg2));
    }


    @Override
    public void doIcAction(Button btn, ChatServerInfo chatServerInfo, String account, String key, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Same as the password path, except the lookup uses the account and IC key.
        UserApiService.getInstance().getUserByIC(chatServerInfo, account, key,
                (user) -> add(user, btn, successListener, failListener),
                (code2, msg2) -> addAssociateFailed(btn, failListener, code2, msg2));
    }

    @Override
    public void getPasswordKey(UserApiService.UpdateAvatarSucCall successListener) {

    }

    @Override
    public void getPasswordKey(ChatServerInfo chatServerInfo, UserApiService.UpdateAvatarSucCall successListener) {
        UserApiService.getInstance().getPasswordKey(chatServerInfo,
                (key) -> successListener.callback(key), new BizFailListener() {
                    @Override
                    public void callback(int code, String msg) {
                        Log.e("DomainLoginImpl", code + "callback: " + msg);
                    }
                });
    }


    /**
     * These return string resource ids, not text; getAction's id is the same label that add and
     * addAssociateFailed put back on the button.
     */
    @Override
    public int getAction() {
        return R.string.associate_do_relate;
    }

    @Override
    public int getActionDoing() {
        return R.string.associate_do_relating;
    }

    @Override
    public int getSubmitButtonName() {
        return R.string.confirm;
    }

    /**
     * Shared failure path: it restores the button first so a retry is possible, then forwards the
     * code and message.
     */
    private void addAssociateFailed(Button btn, BizFailListener failListener, int code, String msg) {
        btn.setClickable(true);
        btn.setText(R.string.associate_do_relate);
        failListener.callback(code, msg);
    }


    @Override
    public void finish(BaseActivity baseDomainActivity) {
        Intent intent = new Intent();
        // Hands the launching screen RESULT_OK with the extra action_code set to 22, then closes
        // this screen.
        intent.putExtra("action_code", 22);
        baseDomainActivity.setResult(Activity.RESULT_OK, intent);
        baseDomainActivity.finish();
    }


    /**
     * Links the fetched account, held in the parameter currentUser, to the signed-in user read
     * from UserService; the local user is the signed-in one.
     */
    private void add(User currentUser, Button btn, BizIgnoreResultListener successListener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        AssociateAccountService.getInstance().add(user, currentUser,
                () -> {
                    btn.setClickable(true);
                    btn.setText(R.string.associate_do_relate);
                    AssociateAccountService accountService = AssociateAccountService.getInstance();
                    // After a successful link the signed-in user's unread count is checked against
                    // the network before the caller is told.
                    accountService.checkUnReadMessageCountChangedFromNet(user);
                    successListener.callback();
                }, (code, msg) -> {
                    // A nonzero code keeps the service's message, while code 0 replaces it with
                    // the generic add-account-failure string. For example, code 5 with any msg
                    // passes that msg through, but code 0 discards msg.
                    if (code != 0) {
                        addAssociateFailed(btn, failListener, code, msg);
                    } else {
                        addAssociateFailed(btn, failListener, code, XiaohuiApp.getApp().getString(R.string.associate_account_add_account_fail));
                    }
                });
    }

    /**
     * Same steps as the other add, except the success listener receives the fetched account, so
     * the caller learns which user was linked.
     */
    private void add(User currentUser, Button btn, UserApiService.LoginListener successListener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        AssociateAccountService.getInstance().add(user, currentUser,
                () -> {
                    btn.setClickable(true);
                    btn.setText(R.string.associate_do_relate);
                    AssociateAccountService accountService = AssociateAccountService.getInstance();
                    accountService.checkUnReadMessageCountChangedFromNet(user);
                    successListener.callback(currentUser);
                }, (code, msg) -> {
                    if (code != 0) {
                        addAssociateFailed(btn, failListener, code, msg);
                    } else {
                        addAssociateFailed(btn, failListener, code, XiaohuiApp.getApp().getString(R.string.associate_account_add_account_fail));
                    }
                });
    }

    /**
     * Overloads of the two actions that end in the LoginListener form of add; fetch failures still
     * go through addAssociateFailed.
     */
    public void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String account, String pwd, UserApiService.LoginListener successListener, BizFailListener failListener) {
        UserApiService.getInstance().getUserByPassword(chatServerInfo, account, pwd, (user) -> add(user, btn, successListener, failListener)
                , (code2, msg2) -> addAssociateFailed(btn, failListener, code2, msg2));
    }

    public void doIcAction(Button btn, ChatServerInfo chatServerInfo, String account, String key, UserApiService.LoginListener successListener, BizFailListener failListener) {
        UserApiService.getInstance().getUserByIC(chatServerInfo, account, key,
                (user) -> add(user, btn, successListener, failListener),
                (code2, msg2) -> addAssociateFailed(btn, failListener, code2, msg2));
    }
}
