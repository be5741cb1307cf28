/*
 * Shows a prompt about a group join request and, when the user confirms, navigates through ARouter
 * to the route that came with the request. A lazily created singleton keeps the last room, route,
 * dialog and an isShow flag. The public showDialog filters each request, and the private one
 * replaces any open dialog with a new one on the current top activity.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class NewGroupMemberInvitedHandler {

    private String roomAtDomain;
    private String route;//跳转到申请页面的路由
    private CommonConfirmDialog dialog;
    private boolean isShow;

    private static NewGroupMemberInvitedHandler instance;

    public static NewGroupMemberInvitedHandler getInstance() {
        if (instance == null) {
            instance = new NewGroupMemberInvitedHandler();
        }
        return instance;
    }

    /**
     * Returns without acting on an empty room or route, an empty current-user at-domain, or a user
     * at-domain that does not contain roomAtDomain as a substring. The fields are set before the
     * activity check, so they hold the latest request even when no dialog appears.
     */
    public void showDialog(String roomAtDomain, String route){
        if (TextUtils.isEmpty(roomAtDomain) || TextUtils.isEmpty(route))return;
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        if (TextUtils.isEmpty(userAtDomain))return;
        if (userAtDomain!=null && !userAtDomain.contains(roomAtDomain))return;
        this.roomAtDomain = roomAtDomain;
        this.route = route;
        AppCompatActivity topActivity = (AppCompatActivity) TopActivityUtils.getTopActivity();
        // 聊天页面内不弹窗
        if (topActivity != null && !(topActivity instanceof AbstractChatActivity)){
            showDialog(topActivity);
        }
    }

    private void showDialog(AppCompatActivity topActivity){
        // A dialog still flagged as shown is dismissed first, so at most one prompt from this
        // handler is visible.
        if (isShow && dialog != null)
            dialog.dismiss();
        dialog = new CommonConfirmDialog();
        dialog.setTitle(Cxt.getStr(R.string.hint_title));
        dialog.setContent(Cxt.getStr(R.string.join_group_notify_content));
        dialog.setNegativeStr(Cxt.getStr(R.string.i_known));
        dialog.setPositiveStr(Cxt.getStr(R.string.home_info_default_btn));
        // Either button clears isShow, but only the positive one navigates. The callback has to
        // return a value, here null.
        dialog.setClickCallBack(isPositive -> {
            if (isPositive){
                goAddRoomRequestActivity(topActivity,route);
            }
            isShow = false;
            return null;
        });
        dialog.show(topActivity.getSupportFragmentManager(),"NewGroupMemberRequestDialog");
        isShow = true;
    }

    private void goAddRoomRequestActivity(AppCompatActivity activity, String route){
        ARouter.getInstance().build(Uri.parse(route)).navigation();
    }
}
