/*
 * Lets a logged-in user who scanned a domain code join that domain's chat server. The intent
 * extras give the server id, URL, target IM user, situation and domain, and the page shows the
 * domain name and the server's logo. Pressing OK registers the current user's mobile on the host
 * taken from the URL, then stores the new account as associated with the current user and switches
 * to it. When the switch succeeds and a target IM user was given, it routes to the home screen. A
 * volatile flag blocks repeated presses until one of the callbacks clears it; cancel or back just
 * closes the page.
 */
package zenmeto.cn.xiaohui.domain;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhbase.R;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ApplyJoinDomainActivity extends BaseNeedLoginBizActivity {
    private String TAG = "ApplyJoinDomainActivity";
    //进入该页面所在的企业服务器的ChatServerId
    private long chatServerId;
    private String url;
    private String targetIMUserName;
    private String situation;
    private String domain;
    private LoadingDialog loading;

    @BindView(R.id.btn_ok)
    Button okBtn;

    private volatile boolean isRegisteringAndSwitching;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_apply_join_domain);
        Intent intent = getIntent();
        // A missing "csId" extra leaves the id at 0, and that 0 is still passed to the logo lookup
        // below.
        chatServerId = intent.getLongExtra("csId", 0L);
        url = intent.getStringExtra("url");
        targetIMUserName = intent.getStringExtra("imUserName");
        situation = intent.getStringExtra("s");
        domain = intent.getStringExtra("domain");
        TextView tvDomain = findViewById(zenmeto.cn.xiaohui.R.id.tv_domain);
        tvDomain.setText(domain);

        // Gives the OK button a rounded background (8dp corners) filled with the skin's title bar
        // colour, so it follows the current theme.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(8));
        gradientDrawable.setColor(primaryColor);
        okBtn.setBackground(gradientDrawable);
        loading = new LoadingDialog(this);
        loading.setMessage(getString(zenmeto.cn.xiaohui.R.string.switching));
        ImageView domainAvatar = findViewById(zenmeto.cn.xiaohui.R.id.iv_domain_avatar);
        // The logo URL comes from an asynchronous lookup, so the Glide load is posted with
        // runOnUiThread to run on the main thread whatever thread the callback arrives on.
        ChatServerService.getInstance().getChatServerInfo(chatServerId, chatServerInfo -> {
            String companyLogoUrl = chatServerInfo.getCompanyLogoUrl();
            runOnUiThread(()-> Glide.with(this).load(companyLogoUrl).into(domainAvatar));
        }, ApplyJoinDomainFailListener.INSTANCE);
    }

    /** A failed lookup leaves the avatar empty. */
    static void onChatServerInfoFailed(int code, String message) {
        Nil.doNothing(code, message);
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, zenmeto.cn.xiaohui.R.id.btn_cancel, R.id.btn_ok})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
            case zenmeto.cn.xiaohui.R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                //点击"确定"时自动注册到目标服务器上的id
                String host = StringUtils.getHost(url);
                if (host == null) {
                    Log.e(TAG, "host not found in " + url);
                    return;
                }
                UserService userService = UserService.getInstance();
                User currentUser = userService.getCurrentUser();
                String mobile = currentUser.getMobile();
                String api = host;
                // Ignores presses while a registration or switch is still running. The flag is set
                // before the dialog shows and is cleared only in the switch callback, the
                // association failure branch or the registration failure branch.
                if (isRegisteringAndSwitching) {
                    return;
                }
                isRegisteringAndSwitching = true;
                loading.show();
                ApplyJoinDomainActivity activity = this;
                // Registers the current mobile on the target host. On success, the JSON fields of
                // the response fill an AssociatedUserPo, whose server API is the same host string
                // used for registering.
                UserApiService.getInstance().register(host, mobile,
                        response -> {
                            AssociateAccountService associationService = AssociateAccountService.getInstance();
                            AssociatedUserPo destUser = new AssociatedUserPo();
                            destUser.setChatServerApi(api);
                            destUser.setImUser(response.optString("im_user_name"));
                            destUser.setImPwd(response.optString("im_user_pwd"));
                            destUser.setTrueName(response.optString("nickname"));
                            destUser.setXiaohuiHao(response.optString("name"));
                            destUser.setAvatarURL(response.optString("avatar_url"));
                            destUser.setCompanyName(response.optString("company_name"));
                            destUser.setChatServerId(chatServerId);
                            // Links the new account to the current user. When that succeeds, it
                            // refreshes unread counts from the network and then switches accounts,
                            // passing the shared loading dialog to the association service.
                            associationService.add(currentUser, destUser,
                                    () -> {
                                        AssociateAccountService.getInstance().checkUnReadMessageCountChangedFromNet(currentUser);
                                        displayToast("成功加入域名");
                                        associationService.switchAssociatedAccount(loading, destUser, situation,
                                                (success, failMessage) -> {
                                                    // The flag is cleared and the page closes whether or
                                                    // not the switch worked. Only a successful switch
                                                    // with a non-blank target IM user routes home; a
                                                    // failure with a non-blank message shows that
                                                    // message.
                                                    isRegisteringAndSwitching = false;
                                                    finish();
                                                    if (success && StringUtils.isNotBlank(targetIMUserName)) {
                                                        User nextCurrentUser = userService.getCurrentUser();
                                                        activity.getResources().getString(zenmeto.cn.xiaohui.R.string.user_my_introduction, nextCurrentUser.getTrueName());
                                                        sendSituation(situation, targetIMUserName);
                                                    }
                                                    if (!success && StringUtils.isNotBlank(failMessage)) {
                                                        ToastUtils.showShort(failMessage);
                                                    }
                                                });
                                    },
                                    (code, msg) -> {
                                        Log.e(TAG, code + " " + msg);
                                        // Registration worked but the link did not. The user is
                                        // told so with the domain name, and the dialog and flag
                                        // are reset so OK can be pressed again on this still-open
                                        // page.
                                        displayToast(getString(zenmeto.cn.xiaohui.R.string.user_domain_reg_succ_asso_failed, domain));
                                        loading.close();
                                        isRegisteringAndSwitching = false;
                                    });
                        },
                        (code, msg) -> {
                            loading.close();
                            isRegisteringAndSwitching = false;
                            // Code 430 from registration gets a message naming the mobile and
                            // domain that points the user to the association screen. Any other
                            // code shows the server's message.
                            if (code == 430) {
                                displayToast("手机号码" + mobile +"已加入域名" + domain + ",可到”关联域名“界面进行关联。");
                            } else {
                                displayToast(msg);
                            }
                        });
                break;
        }
    }

    private void sendSituation(String situation, String newFriendImUserName) {
        // The situation string picks the home tab index. A null or non-numeric value throws
        // NumberFormatException, which is logged and leaves the index at 1. For example, "3"
        // routes to index 3 and "abc" routes to index 1.
        int index = 1;
        try {
            index = Integer.parseInt(situation);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        ARouter.getInstance().build("/index/home")
                .withString("newFriendImUser", newFriendImUserName)
                .withInt("index", index)
                .navigation(this);
    }
}
