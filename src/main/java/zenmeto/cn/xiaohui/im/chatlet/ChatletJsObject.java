/*
 * A JavaScript bridge that lets a chatlet page return a message to the activity that opened it,
 * open contact details and navigate. send validates the JSON, then finishes the presenter's
 * activity with RESULT_OK and the JSON as an extra. It always reports a code and message to the
 * page through JsCallListener. navigate routes in-app schema URLs through ARouter and opens others
 * with an ACTION_VIEW intent.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatletJsObject extends CommonWebJsObjectInjector {
    private static final String TAG = "ChatletJsObject";
    /**
     * Result code reported by send: 0 after a valid message, 103 when both type fields are
     * missing. A JSON parse failure leaves code and codeMsg unchanged from the previous send.
     */
    private int code;
    private String codeMsg;
    public static final String JSON_STR = "jsonStr";
    public JsCallListener listener;
    /**
     * Counts send calls. Within this class it is only incremented.
     */
    private int useNum;

    public ChatletJsObject(AbstractWebJsObjectPresenter presenter) {
        super(presenter);
    }

    public void setListener(JsCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    @Keep
    public void send(String jsonStr, String jsMethodName) {
        useNum++;
        // Only valid JSON reaches sendMessage, which finishes the activity. The callback below
        // still runs in every case.
        if (check(jsonStr)) {
            sendMessage(jsonStr);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", codeMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listener.callBack(jsMethodName, jsonObject);

    }

    @JavascriptInterface
    @Keep
    public void leaveInfo(String jsonStr) {
        // Unlike send, there is no check and no callback: any string finishes the activity with
        // RESULT_OK.
        sendMessage(jsonStr);
    }

    @JavascriptInterface
    @Keep
    public void avatarClick(String imUserName) {
        toUserInfoDetail(imUserName);
    }

    private void toUserInfoDetail(String imUserName) {
        // Looks the user up asynchronously. On success it opens the contact detail screen; on
        // failure it shows a "user not found" toast.
        EnterpriseContactService.getInstance().detailUser(imUserName
                , bu -> {
                    Intent intent = new Intent(presenter.getContext(), EnterpriseContactDetailActivity.class);
                    ContactDetailBean contactDetailBean = ContactDetailBean.from(bu);
                    intent.putExtra("bu", contactDetailBean);
                    // The extras open the detail screen with HideChat true and
                    // KEY_OF_PERSONAL_CARD_MODE false.
                    intent.putExtra("HideChat", true);
                    intent.putExtra("KEY_OF_PERSONAL_CARD_MODE", false);
                    presenter.getContext().startActivity(intent);
                }, (code, msg) -> {
                    ToastUtils.showShort(R.string.user_im_chat_user_not_found);
                });
    }


    private void sendMessage(String jsonStr) {
        Intent intent = new Intent();
        intent.putExtra(JSON_STR, jsonStr);
        Activity context = presenter.getContext();
        // The JSON travels back under the "jsonStr" extra, then the presenter's activity is
        // finished.
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }


    private boolean check(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            //增加复数chatlet 消息data-type识别
            String dataType = jsonObject.optString("data-type");
            // optString returns "" for absent keys, so {"type":"text"} passes and {"foo":1} fails
            // with 103. Having either "type" or "data-type" is enough.
            if (StringUtils.isBlank(type) && StringUtils.isBlank(dataType)) {
                code = 103;
                codeMsg = "type or data-type not found!";
                return false;
            }
            code = 0;
            codeMsg = "";
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 重写navigate方法，支持原生方法跳转
     *
     * @param url 目标跳转路径
     */
    @Override
    @JavascriptInterface
    @Keep
    public void navigate(String url) {

        // Only URLs starting with this schema prefix go to ARouter. Everything else is opened as
        // an ACTION_VIEW intent.
        boolean isXiaohuischemas = url.startsWith("xiaohui://schemas.zenmeto.cn");

        if (isXiaohuischemas) {
            ARouter.getInstance().build(Uri.parse(url)).navigation();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XiaohuiApp.getApp().startActivity(intent);
        }
    }

    /**
     * Receives the page callback name and the JSON result that send reports.
     */
    public interface JsCallListener {
        void callBack(String methodName, JSONObject jsonObject);
    }
}
