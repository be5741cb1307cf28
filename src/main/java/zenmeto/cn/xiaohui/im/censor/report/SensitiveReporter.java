/*
 * Sends sensitive-word reports and appeals to the server through
 * SmartCloudBossViewModel.reportSensitive, using the current user's token. appeal marks the body
 * as ReportType.APPEAL and then takes the private report path. The public report(body) sends the
 * body with whatever data source it already has and no listener. A listener, when given, gets
 * onSuccess only for a BasePojo response whose success() is true; other responses and errors give
 * onError.
 */
package zenmeto.cn.xiaohui.im.censor.report;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.model.BasePojo;

public class SensitiveReporter {
    private static final String TAG = "SensitiveReporter";

    public interface ReportListener {
        void onSuccess();

        void onError();
    }

    /**
     * 敏感词申诉
     *
     * @param body 上报内容
     */
    public static void appeal(SensitiveBody body, @Nullable ReportListener listener) {
        // Changes the caller's body, so it stays marked APPEAL if the same object is reported
        // again.
        body.setDataSource(ReportType.APPEAL);
        report(body, listener);
    }

    /**
     * 敏感词上报
     *
     * @param body 上报内容
     */
    public static void report(SensitiveBody body) {
        report(body, null);
    }

    private static void report(SensitiveBody body, @Nullable ReportListener listener) {
        String token = UserService.getInstance().getCurrentUserToken();
        SmartCloudBossViewModel cloudBossViewModel = new SmartCloudBossViewModel();
        cloudBossViewModel.reportSensitive(token, body,
                data -> {
                    // Responses that are not a BasePojo, null included, count as failures.
                    if (data instanceof BasePojo) {
                        BasePojo pojo = (BasePojo) data;
                        LogUtils.i(TAG, "sensitive report: " + pojo);
                        if (listener != null) {
                            if (pojo.success()) {
                                listener.onSuccess();
                            } else {
                                listener.onError();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                },
                throwable -> {
                    // Errors are logged even when no listener is attached.
                    LogUtils.e(TAG, "sensitive report error: " + throwable);
                    if (listener != null) {
                        listener.onError();
                    }
                }
        );
    }
}
