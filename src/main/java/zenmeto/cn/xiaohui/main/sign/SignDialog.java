/*
 * Shows a dialog, which touches outside cannot cancel, telling the user that contract signing
 * failed; its button requests a signing URL for the current user. A successful response with a URL
 * opens the in-app web page route with it. A successful response without one opens a chat with the
 * user's assistant robot instead. A failed response shows its message as a toast. When the host is
 * MainActivity, its loading dialog covers the request and is hidden first in either callback.
 */
package zenmeto.cn.xiaohui.main.sign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class SignDialog {

    public static void show(FragmentActivity activity) {
        CommonOkayDialog okayDialog = new CommonOkayDialog();
        okayDialog.setContent("您的合同签署不成功，请先完成合同签署");
        okayDialog.setPositiveStr("立即前往签署");
        okayDialog.canceledOnTouchOutside(false);
        // The click argument is ignored, and null is returned only because the callback must
        // return a value.
        okayDialog.setClickCallBack(aBoolean -> {
            getContract(activity);
            return null;
        });
        okayDialog.show(activity.getSupportFragmentManager(), "SignDialog");
    }

    private static void getContract(FragmentActivity activity) {
        User user = UserService.getInstance().getCurrentUser();
        MainActivity mainActivity = null;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity != null) {
            mainActivity.showLoadingDialog();
        }
        // Copied into an effectively final local so both anonymous callbacks can capture it. It
        // stays null for any other activity type, and then no loading dialog is shown or hidden.
        MainActivity finalMainActivity = mainActivity;
        GongFuApiService.getInstance().getContract(user.getToken(), user.getPublicVersionBranchId(), new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                //隐藏加载框
                if (finalMainActivity != null) {
                    finalMainActivity.dismissLoadingDialog();
                }
                // A null response ends handling quietly, after the loading dialog has already been
                // hidden.
                if (response == null) return;

                if (response.isSuccess()) {
                    String url = response.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        //接口返回签署地址为空 开启im
                        gotoImRobot(activity);
                        LogUtils.e("TAG", " getContract url is null");
                        return;
                    }
                    ARouter.getInstance().build("/h5/webview").withString("url", url).withString("title", Cxt.getStr(R.string.he_tong_qian_shu)).navigation();
                }
            }
        }, new ReqCallback() {
            @Override
            public void callback(JsonRestResponse response) {
                //隐藏加载框
                if (finalMainActivity != null) {
                    finalMainActivity.dismissLoadingDialog();
                }
                // Error responses without a message show nothing.
                if (response == null || TextUtils.isEmpty(response.message())) {
                    return;
                }
                ToastUtil.getInstance().showToast(response.message());
            }
        });
    }

    /**
     * Opens the chat screen for the robot contact with friend id "-1" and the current user's robot
     * account name and avatar. It also passes the current chat server id and flags the
     * conversation as the assistant one.
     */
    private static void gotoImRobot(Context context) {
        User user = UserService.getInstance().getCurrentUser();
        Intent intent = new Intent(context, CoupleChatActivity.class);
        intent.putExtra("friendId", "-1");
        intent.putExtra("username", user.getImRobotNameAtDomain());
        intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
        intent.putExtra("conIcon", user.getImRobotAvatar());
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        intent.putExtra("isXiaohuiAssistant", true);
        context.startActivity(intent);
    }
}
