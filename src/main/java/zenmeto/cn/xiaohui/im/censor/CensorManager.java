/*
 * Decides whether a text chat message may be sent and reports the answer through
 * TextCensorCallback.onCheckResult(passed, reason). checkText filters out the cases that need no
 * remote check, then fetches a token asynchronously; requestTextCensor sends the text with a
 * Retrofit call. The response handler reports illegal or suspected results, asks SensitiveConfig
 * whether to block, caches the result by message id for UnqualifiedDialog, and calls back. Fields
 * hold the current check's state across these asynchronous steps, and checkText overwrites them
 * each time it starts.
 */
package zenmeto.cn.xiaohui.im.censor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.helper.SensitiveConfig;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.censor.api.BaiduService;
import zenmeto.cn.xiaohui.im.censor.api.TextCensorCallback;
import zenmeto.cn.xiaohui.im.censor.api.TokenManager;
import zenmeto.cn.xiaohui.im.censor.bean.TextCensorResp;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveBodyHelper;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveMessageCache;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveReporter;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CensorManager {

    private static final String TAG = "CensorManager";

    private User mUser;
    private AbstractIMMessage mIMMessage;
    private String mText;
    private TextCensorCallback mTextCensorCallback;

    /**
     * Counts retries of the current request; it is reset to zero by checkText.
     */
    private int mCensorRetryTimes = 0;
    /**
     * Allows one retry, so at most two requests per check: after the first failure the counter
     * goes from 0 to 1 and the request is resent; after the second, 1 < 1 is false and the check
     * ends as failed.
     */
    private static final int RETRY_MAX_TIMES = 1;

    /**
     * Conclusion types 2 and 3 cause a report; other values are not reported.
     */
    private static final int TYPE_ILLEGAL = 2; //不合规
    private static final int TYPE_SUSPECTED = 3; //疑似

    /**
     * Outcomes are (false, null) when censoring is off, the content is not text, the text is empty
     * or no token is obtained; (true, "合规") for whitelisted text. The config check comes before
     * the fields are assigned, so a disabled call leaves the previous check's state untouched.
     */
    public void checkText(@NonNull User user, @NonNull AbstractIMMessage imMessage, @NonNull TextCensorCallback callback) {
        if (!SensitiveConfig.isOpenTextCensor(user)) {
            LogUtils.d(TAG, "未开启文本审核: " + user.getImUser());
            callback.onCheckResult(false, null);
            return;
        }

        mUser = user;
        mIMMessage = imMessage;
        mTextCensorCallback = callback;
        mCensorRetryTimes = 0;

        if (imMessage.getContent() instanceof IMTextContent) {
            IMTextContent textContent = (IMTextContent) imMessage.getContent();
            mText = textContent.getText();
        } else {
            LogUtils.i(TAG, "入参不合法，checkText只针对文本消息");
            callback.onCheckResult(false, null);
            return;
        }

        if (TextUtils.isEmpty(mText)) {
            LogUtils.i(TAG, "checkText文本为空");
            callback.onCheckResult(false, null);
            return;
        }

        // Whitelisted text passes without a network request or a report.
        if (TextWhiteList.check(mText)) {
            LogUtils.i(TAG, "white list");
            mTextCensorCallback.onCheckResult(true, "合规");
            return;
        }

        // The token arrives in a callback; an empty token ends the check unverified, with a null
        // reason that separates it from a sensitive-content result.
        TokenManager.getInstance().getToken(token -> {
            if (TextUtils.isEmpty(token)) {
                LogUtils.w(TAG, "token获取失败，回调未经过审核");
                callback.onCheckResult(false, null);
                return;
            }

            requestTextCensor(token);
        });
    }

    private void requestTextCensor(String token) {
        // The same token is reused by the retry in onTextCensorFailure.
        Call<TextCensorResp> call = BaiduService.getInstance().baiduApiService().checkText(token, mText);
        call.enqueue(new Callback<TextCensorResp>() {
            @Override
            public void onResponse(@NonNull Call<TextCensorResp> call, @NonNull Response<TextCensorResp> response) {
                LogUtils.i(TAG, "text censor response");
                onTextCensorResponse(response);
            }

            @Override
            public void onFailure(@NonNull Call<TextCensorResp> call, @NonNull Throwable throwable) {
                LogUtils.d(TAG, "text censor failure");
                LogUtils.e(TAG, throwable);
                onTextCensorFailure(token);
            }
        });
    }

    //消息审核回调处理方法
    private void onTextCensorResponse(@NonNull Response<TextCensorResp> response) {
        // Retrofit gives a null body when the HTTP response is unsuccessful or empty, which ends
        // in the null branch below.
        TextCensorResp textCensorResp = response.body();
        if (textCensorResp != null) {
            LogUtils.d(TAG, "textCensorResp: " + textCensorResp);
            int conclusionType = textCensorResp.getConclusionType();
            SensitiveBody sensitiveBody = null;

            //不合规或疑似的文本需要上报
            if (conclusionType == TYPE_ILLEGAL || conclusionType == TYPE_SUSPECTED) {
                LogUtils.d(TAG, "不合规或疑似的文本上报");
                // The built body is kept so the unqualified branch below reuses it instead of
                // building it twice.
                sensitiveBody = SensitiveBodyHelper.transform(mUser, mIMMessage, textCensorResp);
                SensitiveReporter.report(sensitiveBody);
            }

            // Blocking is decided separately from the report condition above, from the conclusion
            // type and the response data.
            boolean isUnqualified = SensitiveConfig.isUnqualified(conclusionType, textCensorResp.getData());
            //回调这个文本消息合不合规
            if (isUnqualified) {
                if (sensitiveBody == null) {
                    sensitiveBody = SensitiveBodyHelper.transform(mUser, mIMMessage, textCensorResp);
                }
                //本地保存该消息的审核结果
                SensitiveMessageCache.save(mIMMessage.getMessageId(), sensitiveBody);
                mTextCensorCallback.onCheckResult(false, "消息可能含有敏感词汇");
            } else {
                mTextCensorCallback.onCheckResult(true, "合规");
            }
        } else {
            LogUtils.w(TAG, "text censor response is null");
            //异常返回 >> 不上报
            mTextCensorCallback.onCheckResult(false, null);
        }
    }

    private void onTextCensorFailure(String token) {
        if (mCensorRetryTimes < RETRY_MAX_TIMES) {
            mCensorRetryTimes++;
            requestTextCensor(token);
        } else {
            // The counter is reset after the last failed attempt and when a new check starts.
            mCensorRetryTimes = 0;
            //审核失败 >> 不上报
            mTextCensorCallback.onCheckResult(false, null);
        }
    }
}
