/*
 * Shows a confirm dialog asking whether to upload logs and starts the upload only when the
 * positive button is pressed. uploadLog shows a toast on the calling thread, then on an IO thread
 * gathers the current user's id, true name and mobile into a map and hands it to LogUploadHelper
 * for an immediate upload.
 */
package zenmeto.cn.xiaohui.user.log;

import android.util.ArrayMap;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.log.LogUploadHelper;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class UploadLogDialog {
    public static void show(FragmentManager fragmentManager) {
        CommonConfirmDialog dialog = new CommonConfirmDialog();
        dialog.setTitle(Cxt.getStr(R.string.app_tip));
        dialog.setContent(Cxt.getStr(R.string.user_upload_log_tip));
        dialog.setNegativeStr(Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel));
        dialog.setPositiveStr(Cxt.getStr(R.string.ok));
        // The callback must return a value, so it returns null; a negative click starts nothing.
        dialog.setClickCallBack(isPositive -> {
            if (isPositive) {
                uploadLog();
            }
            return null;
        });
        // The tag names this dialog inside the FragmentManager.
        dialog.show(fragmentManager, "UploadLogDialog");
    }

    private static void uploadLog() {
        ToastUtil.getInstance().showToast("开始上传日志");
        // User lookup and the upload both run off the main thread, inside one task.
        ThreadPoolUtils.executeOnIo(() -> {
            User currentUser = UserService.getInstance().getCurrentUser();
            // A small three-entry map with the keys userId, userName and mobile.
            Map<String, String> userInfo = new ArrayMap<>();
            userInfo.put("userId", UserService.getInstance().getCurrentUserId());
            userInfo.put("userName", currentUser.getTrueName());
            userInfo.put("mobile", currentUser.getMobile());
            // Utils.getApp supplies the application context, so the task holds no reference to the
            // dialog or its activity.
            LogUploadHelper.uploadLogFileByNow(Utils.getApp(), "", userInfo, true);
        });
    }
}
