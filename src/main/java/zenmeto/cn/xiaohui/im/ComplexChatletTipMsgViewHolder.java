/*
 * Binds a chatlet tip message to a text line with its time, turning the link fragments listed in
 * the display JSON into clickable spans. A span click resolves the link's label to an event on the
 * chatlet's access descriptor. It then opens a ChatLetPopWindow in its loading state and asks the
 * message service for the display under a fresh stanza id. The two openLoadingPopupWindow
 * overloads run in that order: the first does the lookups and stops if either fails, and the
 * second builds the popup and the request.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.model.ContentCallbackBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ComplexChatletTipMsgViewHolder extends RecyclerView.ViewHolder {
    private View chatTipView;
    private TextView chatTip;
    TextView msgTime;
    private AbstractChatMsgAdapter chatMsgAdapter;
    private String TAG = "ComplexChatletTipMsgViewHolder";

    public ComplexChatletTipMsgViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view);
        this.chatMsgAdapter=adapter;
        chatTipView = view.findViewById(R.id.chat_tip_view);
        chatTip = view.findViewById(R.id.chat_tip);
        msgTime = view.findViewById(R.id.chat_msg_time);
    }


    /**
     * The tip view is made visible before the null check, so a message with no content shows the
     * text and time left by the previous bind.
     */
    public void setData(AbstractIMMessage highMsg) {
        chatTipView.setVisibility(View.VISIBLE);
        IMComplexChatletTipContent complexChatletContent = (IMComplexChatletTipContent) highMsg.getContent();
        if (complexChatletContent == null) {
            return;
        }
        JSONObject display = complexChatletContent.optJSONObject("display");
        String chatletName = complexChatletContent.getChatletName();
        String chatletId = complexChatletContent.getChatletId();

        if (display != null) {
            try {
                // These are read with opt methods, so missing keys give null, or an empty string
                // for content.
                JSONArray contentCallbacks = display.optJSONArray("links");
                String content = display.optString("content");
                JSONObject payload = display.optJSONObject("payload");

                Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
                if (contentCallbacks != null && contentCallbacks.length() > 0) {
                    for (int i = 0; i < contentCallbacks.length(); i++) {
                        JSONObject contentCallback = contentCallbacks.optJSONObject(i);
                        LogUtils.v(TAG, "linkObj:" + contentCallback);
                        if (contentCallback != null) {
                            // get throws JSONException when text or label is missing, which jumps
                            // to the catch and leaves chatTip unchanged for this bind; the time is
                            // still set below.
                            String text = (String) contentCallback.get("text");
                            String eventLabel = (String) contentCallback.get("label");
                            // Only the last occurrence of the text is linked, and a link whose
                            // text is absent is skipped. For example, with content "open a, open
                            // b" and text "open", the span covers indexes 8 to 12.
                            if (content.lastIndexOf(text) >= 0) {
                                // Each span captures its own label and the bind's payload, so each
                                // link requests its own event.
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        //处理点击操作
                                        openLoadingPopupWindow(widget, chatletId, chatletName, payload, eventLabel);
                                    }
                                };
                                spannable.setSpan(clickableSpan, content.lastIndexOf(text), content.lastIndexOf(text) + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    chatTip.setText(spannable);
                    // LinkMovementMethod lets taps reach the ClickableSpan; the plain-text branch
                    // below does not set it.
                    chatTip.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    chatTip.setText(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            chatTip.setText("");
        }
        // getCreateTime is taken as epoch milliseconds, which is what the Date constructor
        // expects.
        msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(highMsg.getCreateTime()), false));
    }

    /**
     * Stops with a log entry if the chatlet has no descriptor or the label matches no event on it,
     * so in either case no popup opens.
     */
    private void openLoadingPopupWindow(View view, String chatletId, String chatletName,
                                        JSONObject payLoad, String eventLabel) {
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = accessDescriptorService.findById(chatletId);
        if (accessDescriptor == null) {
            Log.e(TAG, "accessDescriptor not found by id:" + chatletId);
            return;
        }
        ContentCallbackBean event = accessDescriptorService.findEvent(accessDescriptor, eventLabel);
        if (event == null) {
            Log.e(TAG, "event not found");
            return;
        }
        openLoadingPopupWindow(view, chatletId, chatletName, payLoad, event, accessDescriptor);
    }

    private void openLoadingPopupWindow(View view, String chatletId, String chatletName,
                                        JSONObject payLoad, ContentCallbackBean event,
                                        AccessDescriptor accessDescriptor) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        double popupDisplayHeightRade = accessDescriptorService.getPopupDisplayHeightRade(accessDescriptor);
        //自动隐藏
        ComplexChatletViewBean.TouchOutsideAction actionOnTouchOutside = ComplexChatletViewBean.TouchOutsideAction.get(accessDescriptor.getActionOnTouchOutside());
        AbstractChatActivity chatActivity = chatMsgAdapter.chatActivity;
        ChatLetPopWindow chatletPopWindow = new ChatLetPopWindow(chatletId, popupDisplayHeightRade, actionOnTouchOutside, chatActivity);
        chatActivity.chatletPopWindow = chatletPopWindow;
        chatletPopWindow.show();
        chatletPopWindow.loading();

        Map<String, Object> reqMap = new HashMap<>();
        // The payload sits under the key payLoad, and the map also carries the fixed type notice
        // and the method POST.
        reqMap.put("payLoad", payLoad);
        reqMap.put("type", "notice");
        reqMap.put("method", "POST");
        // The path joins the descriptor's full name and the event URL with a slash; for example,
        // full name a/b and URL c give a/b/c.
        reqMap.put("path", accessDescriptor.getFullName() + "/" + event.getUrl());
        String iso8601 = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        reqMap.put("timestamp", iso8601);


        AbstractIMMessageService messageService = chatActivity.getMessageService();
        messageService.getDisplay(stanzaId, chatletId, chatletName, reqMap, new ComplexChatLetHostDisplayListener(chatletPopWindow, stanzaId));
    }

}
