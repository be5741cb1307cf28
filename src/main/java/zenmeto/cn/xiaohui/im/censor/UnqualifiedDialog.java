/*
 * Shows the blocked-message notice for a message. If the censor result for that message id is
 * cached, a confirm dialog lets the user send it to SensitiveReporter.appeal, with the outcome
 * shown as a toast; without a cached result only an acknowledgement dialog appears.
 */
package zenmeto.cn.xiaohui.im.censor;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveMessageCache;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveReporter;

/**
 * 不合规提示弹窗
 */
public class UnqualifiedDialog {

    public static void show(String messageId, FragmentManager manager) {
        // A null result means nothing was cached for this id, for example when the check failed or
        // the id was never checked.
        SensitiveBody sensitiveBody = SensitiveMessageCache.get(messageId);
        if (sensitiveBody == null) {
            //暂无审核结果(可能审核失败)
            showUnqualifiedDialog(manager); //显示不合规dialog
            return;
        }

        //该消息已经经过百度审核 >> 获取审核报告结果 >> 通过上报接口将审核结果上报
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog();
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setContent("消息可能含有敏感词汇\n禁止发送");
        confirmDialog.setPositiveStr("上报");
        confirmDialog.setNegativeStr("我知道了");
        confirmDialog.setClickCallBack(isPositive -> {
            // Only the positive button appeals; the negative button takes no further action here.
            if (isPositive) {
                appeal(sensitiveBody);
            }
            return null;
        });
        confirmDialog.show(manager, "unqualified_report");
    }

    //消息申诉
    private static void appeal(SensitiveBody sensitiveBody) {
        // The appeal outcome is only shown as a toast; nothing is retried or changed in the cache.
        SensitiveReporter.appeal(sensitiveBody, new SensitiveReporter.ReportListener() {
            @Override
            public void onSuccess() {
                //上报成功
                ToastUtils.showShort("敏感词上报成功");
            }

            @Override
            public void onError() {
                //上报失败
                ToastUtils.showShort("上报失败，请稍后重试");
            }
        });
    }

    //文本消息不合规提示弹窗
    private static void showUnqualifiedDialog(FragmentManager manager) {
        CommonOkayDialog unqualifiedDialog = new CommonOkayDialog();
        unqualifiedDialog.setTitle("温馨提示");
        unqualifiedDialog.setContent("消息可能含有敏感词汇\n禁止发送");
        unqualifiedDialog.setPositiveStr("我知道了");
        unqualifiedDialog.setClickCallBack(isConfirm -> {
            // dismissAllowingStateLoss closes the dialog even after the host's state has been
            // saved.
            unqualifiedDialog.dismissAllowingStateLoss();
            return null;
        });
        unqualifiedDialog.show(manager, "unqualified");
    }
}
