/*
 * Keeps per-account verification flags and drives the prompt that sends a user to the e-sign SDK's
 * H5 verification page. A shared instance, created when the class loads, opens the "system"
 * KeyValueDao and initialises EsignSdk in its constructor. The flag getters and setters each build
 * a key from the current chat server id, the current IM user and a fixed suffix, so values stay
 * separate for each server and user. showAccountAuthDialog offers verification: accepting calls
 * gotoAccountAuth, which requests a start URL from the server and opens it in the SDK; in the
 * mandatory variant the other button logs the user out.
 */
package zenmeto.cn.xiaohui.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.esign.esignsdk.EsignSdk;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.mvvm.bean.AccountAuthBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;

/**第一步 先初始化 register（）
 * 第二部构建dialog
 * 现在弹出dialog内容
 * */
public class AccountAuthHelper {

    private static final String TAG="AccountAuthHelper";

    /**
     * Opened in the constructor; every flag below is read and written through it.
     */
    private KeyValueDao dao;

    /**
     * Kept between calls so showAccountAuthDialog can tell whether a prompt is already on screen.
     */
    private CommonConfirmDialog accountAuthDialog;

    public static AccountAuthHelper getHelper() {
        return helper;
    }

    /**
     * Built when the class loads, so the constructor's dao lookup and SDK init run at that moment.
     */
    private static AccountAuthHelper helper = new AccountAuthHelper();
    //调试
    public static final String AUTH_KEY_DEBUG = "YOUR_ESIGN_APP_KEY_DEBUG";

    public static final String AUTH_LICENSE_DEBUG = "YOUR_ESIGN_LICENSE_DEBUG";

    //正式
    public static final String AUTH_KEY_RELEASE = "YOUR_ESIGN_APP_KEY_RELEASE";

    public static final String AUTH_LICENSE_RELEASE = "YOUR_ESIGN_LICENSE_RELEASE";

    /**
     * These are suffixes appended by the key builders below; the stored keys are never these bare
     * strings.
     */
    public static final String ACCOUNT_IS_NEED_AUTH="account_is_need_auth_key";

    public static final String ACCOUNT_AUTH_IS_OPEN="account_auth_is_open_key";

    public static final String ACCOUNT_AUTH_STATE="account_auth_state_key";//是否完成认证

    public static final String  ACCOUNT_AUTH_TOTAL_PERSON="account_auth_total_person_key";

    public AccountAuthHelper() {
        dao = KeyValueDao.getDao("system");
        register();
    }

    /**
     * 初始化认证SDK
     */
    public void register() {
        if ("release".equalsIgnoreCase("rc"))
        {
            EsignSdk.getInstance().init(AUTH_KEY_RELEASE,AUTH_LICENSE_RELEASE);
        } else {
            EsignSdk.getInstance().init(AUTH_KEY_DEBUG, AUTH_LICENSE_DEBUG);
        }
    }

    /**
     * 高质量数据 跳转到认证页面
     *
     * @param activity 上下文
     * @param url      URL服务器端提供
     */
    public static void openAccountAuthPage(final Activity activity, final String url) {
        EsignSdk.getInstance().startH5Activity(activity,url);
    }

    public String getAccountNeedAuthKey(){
        // With server id 3 and IM user "u1", this yields "3_u1_account_is_need_auth_key".
        return ChatServerService.getInstance().getCurrentChatServerId() + "_" +
                UserService.getInstance().getCurrentUser().getImUser() + "_"+ACCOUNT_IS_NEED_AUTH;
    }

    /**是否必须认证*/
    public int isMustAccountAuth(){
        // Returns an int rather than a boolean; the same key is written by setAccountAuthState.
        return dao.getInt(getAccountNeedAuthKey());
    }

    /**保存是否必须认证的状态*/
    public void setAccountAuthState(int authState) {
        // This writes the need-auth key, not the ACCOUNT_AUTH_STATE key; completion is recorded by
        // setAccountAuthFinishState.
        dao.save(getAccountNeedAuthKey(), authState);
    }

    public  String getAccountAuthOpenKey(){
        return ChatServerService.getInstance().getCurrentChatServerId() + "_" +
                UserService.getInstance().getCurrentUser().getImUser() + "_"+ACCOUNT_AUTH_IS_OPEN;
    }

    public boolean isAccountAuthOpen(){
        boolean isOpen=  dao.getBoolean(getAccountAuthOpenKey());

        return isOpen;
    }

    public void setAccountAuthIsOpen(boolean isOpen){
        dao.save(getAccountAuthOpenKey(), isOpen);
    }



    //记录已经完成验证了
    public  String getAccountAuthStateKey() {
        return ChatServerService.getInstance().getCurrentChatServerId() + "_" +
                UserService.getInstance().getCurrentUser().getImUser() + "_"+ACCOUNT_AUTH_STATE;
    }

    public void setAccountAuthTotalPerson(long total) {
        // Read back by getAccountAuthTotalPerson under the same per-user key.
        dao.save(getAccountAuthTotalPersonKey(),Long.valueOf(total));
    }

    public long getAccountAuthTotalPerson() {
       return  dao.getLong(getAccountAuthTotalPersonKey());
    }

    public  String getAccountAuthTotalPersonKey() {
        return ChatServerService.getInstance().getCurrentChatServerId() + "_" +
                UserService.getInstance().getCurrentUser().getImUser() + "_" + ACCOUNT_AUTH_TOTAL_PERSON;
    }

    /**
     * @return true为认证完成，没有什么需要认证的
     * false为未完成
     * */
    public boolean isAccountAuthFinish(){
        // Reads the ACCOUNT_AUTH_STATE key, which in this class only setAccountAuthFinishState
        // writes.
        return dao.getBoolean(getAccountAuthStateKey());
    }

    public void setAccountAuthFinishState(boolean isFinishAuth) {
        dao.save(getAccountAuthStateKey(),isFinishAuth);
    }

    public void showAccountAuthDialog(FragmentActivity activity, boolean isMustAuth) {
        // Returns without showing anything when the activity is null, finishing or destroyed,
        // since the dialog is shown through that activity's fragment manager.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // The dialog is rebuilt whenever it is not showing, so isMustAuth and the activity in the
        // click callback come from the latest call; while it is showing, later calls leave it as is.
        if(accountAuthDialog==null || !accountAuthDialog.isShowing()){
            // The stored dialog outlives this call, so its callback holds the activity weakly and
            // does not keep a closed screen in memory.
            final WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
            accountAuthDialog=new CommonConfirmDialog();
            accountAuthDialog.setTitle(Cxt.getStr(R.string.app_tip));
            accountAuthDialog.setContent(Cxt.getStr(R.string.account_auth_content_tx));
            //验证为必须，取消按钮改为退出登录
            if (isMustAuth) {
                // When verification is mandatory, the user cannot dismiss the prompt by tapping
                // outside it; only its two buttons remain.
                accountAuthDialog.setCancelable(false);//不允许点击空白区域关闭

                accountAuthDialog.setNegativeStr(Cxt.getStr(R.string.setting_login_out));
            }
            else {
                accountAuthDialog.setNegativeStr(Cxt.getStr(R.string.i_known));
            }
            accountAuthDialog.setPositiveStr(Cxt.getStr(R.string.account_auth_tip_btn_goto_auth));
            accountAuthDialog.setClickCallBack(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isPositive) {
                    FragmentActivity current = activityRef.get();
                    // If the activity has already been collected, a click does nothing.
                    if (current == null) return null;
                    if (isPositive) {//点击确定
                        gotoAccountAuth(current);
                    } else {//必须认证时点击退出登录

                        // When verification is optional, the negative button does nothing further
                        // in this callback.
                        if(isMustAuth){
                            loginOut(current);
                        }

                    }
                    return null;
                }
            });

        }
        // A call made while the dialog is showing skips show, so a second copy is not added.
        if (!accountAuthDialog.isShowing()) {
            accountAuthDialog.show(activity.getSupportFragmentManager(), "accountAuthDialog");
        }

    }

    private void loginOut(Activity activity) {
        // Logs out through the API first, then closes activities through AppManager with RESULT_OK
        // and a RESULT=LOGOUT extra, passing MainActivity.class along.
        UserApiService.getInstance().logout();
        Intent intent=new Intent();
        intent.putExtra("RESULT","LOGOUT");
        AppManager.getInstance().finishAllActivity(Activity.RESULT_OK,intent,MainActivity.class);

    }

    /**
     * 高质量数据认证，点击跳转到认证页面
     *
     * @param activity 跳转所需要的上下文
     */
    public static void gotoAccountAuth(final Activity activity) {
        User currentUser = UserService.getInstance().getCurrentUser();
        SmartCloudBossViewModel model = new SmartCloudBossViewModel();
        Map<String, String> params = new HashMap<>();
        // The request carries the current user's token, chat server id (made a string by
        // concatenation), mobile and IM user name.
        params.put("token", currentUser.getToken());
        params.put("chatserverId", currentUser.getChatServerId() + "");
        params.put("mobile", currentUser.getMobile());
        params.put("imUserName", currentUser.getImUser());
        // The call is asynchronous: this method returns at once, and the page opens only when the
        // success consumer receives a bean.
        model.getAccountAuthStart(params, new Consumer<AccountAuthBean>() {
            @Override
            public void accept(AccountAuthBean authBean) throws Exception {
                if(authBean==null){
                    LogUtils.e(TAG,"gotoAccountAuth error  authBean==null");
                    return;
                }
                // The H5 page URL is the data field of the response result.
                openAccountAuthPage(activity, authBean.getResult().getData());


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed and logged; this method shows the user no message.
                throwable.printStackTrace();
                LogUtils.e(TAG,"gotoAccountAuth error "+throwable.getMessage());
            }
        });

    }


    public static  String getAccountAuthkey() {
        // Uses the same server_user_suffix layout as the other keys, with the fixed suffix
        // "AccountAuthkey"; unlike the other key builders it is static.
        return ChatServerService.getInstance().getCurrentChatServerId() + "_" +
                UserService.getInstance().getCurrentUser().getImUser() + "_"+"AccountAuthkey";
    }
}
