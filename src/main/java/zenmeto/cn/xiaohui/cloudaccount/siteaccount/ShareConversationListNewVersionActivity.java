/*
 * Shares one message, described by the body, data-type and JSON data extras, with each
 * conversation chosen in the inherited share list. The fields are first filled by ARouter
 * injection and then reread and decoded in getIntentData. responseOperation wraps the data type,
 * the success callback name and the parsed data into one JSON object that goes out as extra data
 * with every send. callBack reports each result to the success callback, closes the screen with
 * RESULT_OK on success, and shows the error string for resId on failure.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONObject;

@Route(path = "/im/send_msg")
public class ShareConversationListNewVersionActivity extends ShareConversationListActivity {
    private static final String TAG = ShareConversationListNewVersionActivity.class.getSimpleName();
    @Autowired
    public String body;

    @Autowired(name = "_callback_method")
    public String callbackMethod;

    @Autowired
    public String data;

    @Autowired(name = "data-type")
    public String dataType;

    @Autowired(name = "_send_success_url_callback")
    public String sucCallbackMethod;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // body and data are URL-decoded; dataType and both callback names are used as received.
        body = StringUtils.decodeURLToUTF8(intent.getStringExtra("body"));
        dataType = intent.getStringExtra("data-type");
        data = StringUtils.decodeURLToUTF8(intent.getStringExtra("data"));
        callbackMethod = intent.getStringExtra("_callback_method");
        sucCallbackMethod = intent.getStringExtra("_send_success_url_callback");
        // Only body and dataType are required; missing either shows an error toast and closes the
        // screen.
        if (body == null || dataType == null) {
            showToast("参数异常");
            finish();
        }
    }

    @Override
    protected void responseOperation(List<Conversation> conList) {
        if (conList != null && conList.size() > 0) {
            // Parsed once and shared by all sends, so every conversation gets the same extra data.
            JSONObject dataJson = JSONConstructor.builder(data).build();
            // Gives an object shaped like {"data-type":…, "_send_success_url_callback":…,
            // "data":{…}}, serialized anew for each send.
            JSONObject extendDataJson = JSONConstructor.builder()
                    .put("data-type", dataType)
                    .put("_send_success_url_callback", sucCallbackMethod)
                    .put("data", dataJson)
                    .build();
            for (Conversation conversation : conList) {
                ChatType chatType = conversation.getChatType();
                String groupTopicName = null;
                long subjectId = 0;
                if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
                    subjectId = groupConversation.getSubjectId();
                    groupTopicName = groupConversation.getTitle();
                    // When no room record matches the target address, this conversation is
                    // skipped.
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(conversation.getTargetAtDomain());
                    if (chatRoomEntity != null) {
                        if (!TextUtils.isEmpty(chatRoomEntity.getRefImUserName())) {
                            // Only the reassigned locals need final copies; body and dataType are
                            // fields and can be captured directly.
                            String finalGroupTopicName = groupTopicName;
                            long finalSubjectId = subjectId;
                            // The last shareMessage argument is 0 when the fetched flag is true, 1
                            // when it is false, and 1 on the error path; the error path uses the
                            // conversation title and subject id instead of the room record's.
                            GroupChatService.getInstance().getChatRoomSetting(chatRoomEntity.getImRoomId(), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                                @Override
                                public void callback(boolean isEnable) {
                                    CommonMessageService.getInstance().shareMessage(body, dataType, conversation.getTargetNickName(),
                                            extendDataJson.toString(), chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(),
                                            conversation.getTargetAtDomain(), ChatType.group, (resId, imMessage) -> callBack(resId), isEnable ? 0 : 1);
                                }
                            }, (code, msg) -> CommonMessageService.getInstance().shareMessage(body, dataType, conversation.getTargetNickName(),
                                    extendDataJson.toString(), finalGroupTopicName, finalSubjectId,
                                    conversation.getTargetAtDomain(), ChatType.group, (resId, imMessage) -> callBack(resId),1));
                        } else {
                            // Group rooms without a referenced IM user name send with their own
                            // chat type and -1 as the last argument.
                            CommonMessageService.getInstance().shareMessage(body, dataType, conversation.getTargetNickName(),
                                    extendDataJson.toString(), groupTopicName, subjectId,
                                    conversation.getTargetAtDomain(), chatType, (resId, imMessage) -> callBack(resId), -1);
                        }
                    }
                } else {
                    CommonMessageService.getInstance().shareMessage(body, dataType, conversation.getTargetNickName(),
                            extendDataJson.toString(), groupTopicName, subjectId,
                            conversation.getTargetAtDomain(), chatType, (resId, imMessage) -> callBack(resId), -1);
                }
            }
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
        }

    }

    /**
     * Runs once per send. The first success closes the screen, while later sends can still report
     * through this method.
     */
    final void callBack(int resId) {
        if (StringUtils.isNotBlank(sucCallbackMethod)) {
            if (resId == 0) {
                CustomUrlCallbackUtil.requestSuccess(sucCallbackMethod);
            } else {
                CustomUrlCallbackUtil.requestFailed(sucCallbackMethod);
            }
        }
        if (resId == 0) {
            finishOk();
        } else {
            // A nonzero resId is shown as a string resource, so failures must supply a string id.
            ToastUtils.showShort(Cxt.getStr(resId));
        }
    }

    @OnClick({R.id.title_left, R.id.llBack, R.id.btnCancel})
    @Override
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finishCancel();
                break;
            default:
                super.onClicks(view);
        }
    }

    /**
     * Result code 111 and the callback name are set only when a name was given; otherwise the
     * screen just finishes.
     */
    private void finishCancel() {
        Intent intent = new Intent();
        if (StringUtils.isNotBlank(callbackMethod)) {
            intent.putExtra("_callback_method", callbackMethod);
            setResult(111, intent);
        }
        finish();

    }

    /**
     * RESULT_OK is always set, with the callback name attached only when it is not blank.
     */
    private void finishOk() {
        Intent intent = new Intent();
        if (StringUtils.isNotBlank(callbackMethod)) {
            intent.putExtra("_callback_method", callbackMethod);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
