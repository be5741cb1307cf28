/*
 * Sends a batch of messages to every conversation picked in the inherited share list. The batch
 * arrives as a URL-encoded JSON array in the "msgs" extra. getIntentData decodes and parses that
 * array and reads two callback names, then responseOperation loops each array item over each
 * chosen conversation and picks a send path by conversation kind. Every send result goes to
 * callBack, which reports success or failure to the success-callback target. The screen closes
 * through finishOk after the loops, or through finishCancel when the back view is tapped; both put
 * the callback method name in the result intent when one was given.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选人分享多个消息
 */
@Route(path = "/im/send_multi_msgs")
public class ShareConversationListForMultiMsgsActivity extends ShareConversationListActivity {
    private static final String TAG = ShareConversationListForMultiMsgsActivity.class.getSimpleName();
    /**
     * Decoded JSON text of the whole batch, kept after parsing into shareDataExtras.
     */
    public String msgs;
    private String callbackMethod;

    /**
     * One JSON object per message; its "_body" and "data-type" keys are read, and its full text is
     * sent as the message's extra data.
     */
    private JSONArray shareDataExtras;
    /**
     * Target that callBack reports each send result to; when blank, results are not reported.
     */
    private String sucCallbackMethod;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // The extra arrives URL-encoded, so it is decoded to UTF-8 before JSON parsing.
        msgs = StringUtils.decodeURLToUTF8(intent.getStringExtra("msgs"));
        // Missing or blank input shows an error toast, closes the screen and skips the remaining
        // reads.
        if (StringUtils.isBlank(msgs)) {
            showToast("参数异常");
            finish();
            return;
        }
        // The builder can yield null, which the next check handles together with an empty array;
        // both count as bad input.
        shareDataExtras = JSONConstructor.arrayBuilder(msgs).build();
        if (shareDataExtras == null || shareDataExtras.length() == 0) {
            showToast("参数异常");
            finish();
        }
        callbackMethod = intent.getStringExtra("_callback_method");
        sucCallbackMethod = intent.getStringExtra("_send_success_url_callback");
    }

    @Override
    protected void responseOperation(List<Conversation> conList) {
        if (conList != null && conList.size() > 0) {
            for (int i = 0; i < shareDataExtras.length(); i++) {
                JSONObject shareItem = shareDataExtras.optJSONObject(i);
                String body = shareItem.optString("_body");
                String dataType = shareItem.optString("data-type");
                // A link item with no body gets a fixed placeholder text as its body.
                if (StringUtils.isBlank(body) && Objects.equals(dataType, "link")) {
                    body = "[链接]";
                }
                for (Conversation conversation : conList) {
                    ChatType chatType = conversation.getChatType();
                    String groupTopicName = null;
                    long subjectId = 0;
                    if (conversation instanceof AbstractGroupConversation) {
                        AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
                        subjectId = groupConversation.getSubjectId();
                        groupTopicName = groupConversation.getTitle();
                        // The room record is looked up by the conversation's target address; when
                        // none is found, this conversation gets no message for this item.
                        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(conversation.getTargetAtDomain());
                        if (chatRoomEntity != null) {
                            // Rooms with a referenced IM user name first fetch a room setting; the
                            // last shareMessage argument becomes 0 when the fetched flag is true,
                            // 1 when it is false, and 1 on the error path.
                            if (!TextUtils.isEmpty(chatRoomEntity.getRefImUserName())) {
                                // body and groupTopicName are reassigned above, so they are copied
                                // into final locals that the anonymous class and lambda below can
                                // capture.
                                String finalGroupTopicName = groupTopicName;
                                long finalSubjectId = subjectId;
                                String finalBody = body;
                                // The success path sends with the room record's natural name and
                                // subject id; the error path falls back to the conversation's
                                // title and subject id. Both paths force ChatType.group.
                                GroupChatService.getInstance().getChatRoomSetting(chatRoomEntity.getImRoomId(),null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                                    @Override
                                    public void callback(boolean isEnable) {
                                        CommonMessageService.getInstance().shareMessage(finalBody, dataType, conversation.getTargetNickName(),
                                                shareItem.toString(), chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(),
                                                conversation.getTargetAtDomain(), ChatType.group, (resId, imMessage) -> callBack(resId), isEnable ? 0 : 1);
                                    }
                                }, (code, msg) -> CommonMessageService.getInstance().shareMessage(finalBody, dataType, conversation.getTargetNickName(),
                                        shareItem.toString(), finalGroupTopicName, finalSubjectId,
                                        conversation.getTargetAtDomain(), ChatType.group, (resId, imMessage) -> callBack(resId),1));
                            }else{
                                // Here the sender name is the current user's true name, not the
                                // conversation's target nick name used on the room-setting path;
                                // the last argument is -1.
                                String userNickName = UserService.getInstance().getCurrentUser().getTrueName();
                                CommonMessageService.getInstance().shareMessage(body, dataType, userNickName,
                                        shareItem.toString(), groupTopicName, subjectId,
                                        conversation.getTargetAtDomain(), chatType, (resId, imMessage) -> callBack(resId), -1);
                            }
                        }
                    } else {
                        // Non-group conversations send with no topic name, subject id 0, their own
                        // chat type and -1 as the last argument.
                        String userNickName = UserService.getInstance().getCurrentUser().getTrueName();
                        CommonMessageService.getInstance().shareMessage(body, dataType, userNickName,
                                shareItem.toString(), groupTopicName, subjectId,
                                conversation.getTargetAtDomain(), chatType, (resId, imMessage) -> callBack(resId), -1);
                    }
                }
            }
            // Runs once after every send has been started, without waiting for their callbacks.
            finishOk();
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
        }

    }

    /**
     * Called once per send, so with several sends the target can be notified several times. resId
     * 0 counts as success and any other value as failure.
     */
    final void callBack(int resId) {
        if (StringUtils.isNotBlank(sucCallbackMethod)) {
            if (resId == 0) {
                CustomUrlCallbackUtil.requestSuccess(sucCallbackMethod);
            } else {
                CustomUrlCallbackUtil.requestFailed(sucCallbackMethod);
            }
        }
    }

    /**
     * Only llBack is handled here; title_left and btnCancel fall through to the base class
     * handler.
     */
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
     * Uses result code 111 and the callback name only when a name was given; otherwise no result
     * is set before finishing.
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
     * Always sets RESULT_OK, and adds the callback name only when it is not blank.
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
