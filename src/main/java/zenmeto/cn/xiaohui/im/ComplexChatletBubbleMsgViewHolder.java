/*
 * Binds a chatlet message to one of two WebView bubbles in a chat list row. It renders the HTML
 * from the message's display map and sizes the view from the chatlet's access descriptor. setData
 * picks the visible layout through toggleSendReceiveItems, then wires a short-tap listener that
 * leads to onItemClick and a long-press listener that leads to doLongClick. Both paths end in
 * openLoadingPopupWindow, which installs a ChatLetPopWindow on the chat activity, shows it loading
 * and asks the message service for the display under a fresh stanza id. currentmsg holds the
 * message last bound, and the click and menu callbacks act on it.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ChatLetBtnListPopUtil;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ComplexChatletBubbleMsgViewHolder extends AbstractMsgViewHolder {
    ImageView multiChatFlagIcon;
    private String TAG = "ComplexChatletBubbleMsgViewHolder";
    //这里接收和发送不是一个Item，而是使用两种view
    private final View rightItem;
    private final View leftItem;
    private final WebView rightWebView;
    private final WebView leftWebView;
    private AbstractChatMsgAdapter chatMsgAdapter;
    /**
     * Message from the latest setData. Callbacks read this field when they fire rather than
     * capturing the argument, so on a reused holder they act on whatever message is bound now.
     */
    private AbstractIMMessage currentmsg;


    /**
     * Both WebViews are prepared once here, with scrollbars hidden, because the holder is reused
     * for many messages; each bind changes only their content, size and listeners.
     */
    ComplexChatletBubbleMsgViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view, adapter);
        this.chatMsgAdapter=adapter;
        rightItem = view.findViewById(R.id.receive_item);
        rightWebView = view.findViewById(R.id.right_msg);
        leftItem = view.findViewById(R.id.send_item);
        leftWebView = view.findViewById(R.id.left_msg);
        sendStatusTag = view.findViewById(R.id.send_status_tag);
        WebViewUtil.initWebView(leftWebView);
        leftWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        leftWebView.setVerticalScrollBarEnabled(false);//垂直不显示小方块
        WebViewUtil.initWebView(rightWebView);
        rightWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        rightWebView.setVerticalScrollBarEnabled(false);//垂直不显示小方块
        multiChatFlagIcon = view.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setData(AbstractIMMessage highMsg) {
        super.setData(highMsg);
        currentmsg = highMsg;
        // Forces software rendering for the whole row, including its WebViews, on every bind.
        itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        IMComplexChatletContent complexChatletContent = (IMComplexChatletContent) highMsg.getContent();
        // With no content, the bind stops here, and the WebViews keep the content and listeners
        // left by the previous bind.
        if (complexChatletContent == null) {
            return;
        }
        // displayMap is used without a null check. A missing content key renders as the text
        // "null", because String.valueOf turns a null reference into that string.
        Map<String, Serializable> displayMap = complexChatletContent.getMapExtra("display");
        String contentStr = String.valueOf(displayMap.get("content"));
        Serializable payload = displayMap.get("payload");
        // Only a HashMap payload gets the current user's token. The map is changed in place, so
        // the token travels inside the same object into the tap and menu requests built later.
        if (payload instanceof HashMap) {
            HashMap<String, Object> payloadMap = (HashMap<String, Object>) payload;
            payloadMap.put("token", UserService.getInstance().getCurrentUserToken());
        }

        String chatletId = complexChatletContent.getChatletId();
        String chatletName = complexChatletContent.getChatletName();
        highMsg.getStatus();


        toggleSendReceiveItems(highMsg);

        //处理右键单击
        List<Map<String, Serializable>> rightClicks = AccessDescriptorService.getInstance().findRightClick(chatletId);

        //显示对高和宽
        AccessDescriptor accessDescriptor = AccessDescriptorService.getInstance().findById(chatletId);
        // Zero stands for "no size given", which selects the dp fallbacks below; it also covers a
        // chatlet with no descriptor.
        double heightRade = 0;
        double widthRade = 0;
        if (accessDescriptor != null) {
            heightRade = accessDescriptor.getMsgDisplayHeight();
            widthRade = accessDescriptor.getMsgDisplayWidth();
        }

        // Same test as toggleSendReceiveItems, so the WebView configured in each branch is the one
        // inside the visible item.
        if (highMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(highMsg)) {
            chatMsgAdapter.showTargetAvatar(highMsg, itemView, targetAvatar);

            ViewGroup.LayoutParams params = leftWebView.getLayoutParams();
            // Width is a fraction of screen width, accepted only in (0, 1]. For example, 0.6 on a
            // 1080 px wide screen gives 648 px. Any other value falls back to 150 dp wide and 200
            // dp high.
            if(widthRade > 0 && widthRade <= 1){
                params.width = (int) (ScreenUtils.getScreenWidth() * widthRade);
                leftWebView.setLayoutParams(params);
            }else {
                params.width = XiaohuiApp.getApp().dp2pixel(150);
                params.height = XiaohuiApp.getApp().dp2pixel(200);
                leftWebView.setLayoutParams(params);
            }
            // The height ratio is also multiplied by screen width, with no upper bound: 0.5 on a
            // 1080 px wide screen gives 540 px. This step runs after the width step, so it always
            // sets the final height.
            if (heightRade > 0) {
                params.height = (int) (ScreenUtils.getScreenWidth() * heightRade);
                leftWebView.setLayoutParams(params);
            } else {
                params.height = XiaohuiApp.getApp().dp2pixel(200);
                leftWebView.setLayoutParams(params);
            }

            // Loaded as UTF-8 HTML with no base URL and no history URL.
            leftWebView.loadDataWithBaseURL(null, contentStr, "text/html; charset=utf-8", "utf-8", null);

            // Detects a tap by hand. It records the press time and treats an up event within 500
            // ms as a click, so a long press does not also open the chatlet. Returning false
            // leaves every event to the WebView and to its long-click handling.
            leftWebView.setOnTouchListener( new View.OnTouchListener() {
                private Long downTime = null;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    //避免与LongClick事件混淆
                    if (event.getAction() == MotionEvent.ACTION_UP && downTime != null
                            && System.currentTimeMillis() - downTime < 500) {
                        onItemClick(leftWebView, chatletId, chatletName, payload);
                    }
                    return false;
                }
            });

            //长按显示弹窗
            leftWebView.setOnLongClickListener(onLongClickListener(chatletId, chatletName, payload, rightClicks));

        } else {
            // The branch for the other side also applies the room-dependent bubble style and the
            // send status. Its sizing and listeners repeat the left branch on rightWebView.
            setOtherMsgBubble(highMsg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
            showSendMessageStatus(highMsg);
            ViewGroup.LayoutParams params = rightWebView.getLayoutParams();
            if(widthRade > 0 && widthRade <= 1){
                params.width = (int) (ScreenUtils.getScreenWidth() * widthRade);
                rightWebView.setLayoutParams(params);
            }else {
                params.width = XiaohuiApp.getApp().dp2pixel(150);
                params.height = XiaohuiApp.getApp().dp2pixel(200);
                rightWebView.setLayoutParams(params);
            }
            if (heightRade > 0) {
                params.height = (int) (ScreenUtils.getScreenWidth() * heightRade);
                rightWebView.setLayoutParams(params);
            } else {
                params.height = XiaohuiApp.getApp().dp2pixel(200);
                rightWebView.setLayoutParams(params);
            }
            rightWebView.loadDataWithBaseURL(null, contentStr, "text/html; charset=utf-8", "utf-8", null);
            rightWebView.setOnTouchListener( new View.OnTouchListener() {
                private Long downTime = null;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    //避免与LongClick事件混淆
                    if (event.getAction() == MotionEvent.ACTION_UP && downTime != null
                            && System.currentTimeMillis() - downTime < 500) {
                        onItemClick(rightWebView, chatletId, chatletName, payload);
                    }
                    return false;
                }
            });

            //长按显示弹窗
            rightWebView.setOnLongClickListener(onLongClickListener(chatletId, chatletName, payload, rightClicks));
        }

        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, highMsg);
    }

    /**
     * In multi-select mode, a tap toggles selection only for forwardable messages and never opens
     * the chatlet. Otherwise it needs the chatlet's left-click path, and without one nothing
     * opens.
     */
    private void onItemClick(View view, String chatletId, String chatletName, Serializable formData) {
        //多选模式下，点击事件处理
        if (chatMsgAdapter.isMultiSelectMode()) {
            //checkbox勾选
            if (currentmsg.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
            }
            return;
        }

        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        String downPath = accessDescriptorService.findLeftClick(chatletId);
        if (downPath == null) {
            Log.e(TAG, "left click not found");
            return;
        }
        double popupDisplayHeightRade = accessDescriptorService.getPopupDisplayHeightRade(chatletId);

        // A new stanza id for each tap pairs this request with the listener that fills the popup.
        String stanzaId = StanzaIdUtil.newStanzaId();
        // The request carries the payload (already holding the token), the fixed type notice, the
        // method POST, the left-click path and the current local time in ISO-8601 form with its
        // UTC offset.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("payload", formData);
        reqMap.put("type", "notice");
        reqMap.put("method", "POST");
        reqMap.put("path", downPath);
        String iso8601 = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        reqMap.put("timestamp", iso8601);

        openLoadingPopupWindow(view, chatletId, stanzaId, chatletName, reqMap, popupDisplayHeightRade);
    }

    private void openLoadingPopupWindow(View view, String chatletId, String stanzaId, String chatletName, Map<String, Object> reqMap, double popupDisplayHeightRade) {
        //自动隐藏
        ComplexChatletViewBean.TouchOutsideAction actionOnTouchOutside = null;
        AccessDescriptor accessDescriptor = AccessDescriptorService.getInstance().findById(chatletId);
        if (accessDescriptor != null) {
            actionOnTouchOutside = ComplexChatletViewBean.TouchOutsideAction.get(accessDescriptor.getActionOnTouchOutside());
        }
        AbstractChatActivity chatActivity = chatMsgAdapter.chatActivity;
        ChatLetPopWindow chatletPopWindow = new ChatLetPopWindow(chatletId, popupDisplayHeightRade, actionOnTouchOutside, chatActivity);
        // Stored on the activity before show, replacing any popup held there, so the activity's
        // current popup is this one.
        chatActivity.chatletPopWindow = chatletPopWindow;
        chatletPopWindow.show();
        // The loading state comes before the request. The listener receives this same popup and
        // stanza id, so the response lands in the window opened here.
        chatletPopWindow.loading();

        AbstractIMMessageService messageService = chatActivity.getMessageService();
        messageService.getDisplay(stanzaId, chatletId, chatletName, reqMap, new ComplexChatLetHostDisplayListener(chatletPopWindow, stanzaId));
    }

    private void toggleSendReceiveItems(AbstractIMMessage highMsg) {
        // Exactly one item is visible: the left one for a left message that the adapter does not
        // remap as right in mixed chat, the right one in every other case.
        leftItem.setVisibility(highMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(highMsg) ? View.VISIBLE : View.GONE);
        rightItem.setVisibility(highMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(highMsg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the cache of both WebViews, disk files included, and destroys them; after this the
     * WebViews may not be used again, so call it only once the row is discarded.
     */
    public void clearCache() {
        if (leftWebView != null) {
            leftWebView.clearCache(true);
            leftWebView.destroy();
        }
        if (rightWebView != null) {
            rightWebView.clearCache(true);
            rightWebView.destroy();
        }
    }

    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * The lambda captures the values from the bind that created it, and the next setData replaces
     * it.
     */
    private View.OnLongClickListener onLongClickListener(final String chatletId, final String chatletName, final Serializable payLoad, List<Map<String, Serializable>> rightClicks) {
        return view -> doLongClick(chatletId, chatletName, payLoad, rightClicks, view);
    }


    /**
     * The return value follows OnLongClickListener, where true consumes the press. When long
     * clicks are limited, the press is consumed and no menu opens. In multi-select mode it returns
     * false and is not consumed. Otherwise it returns true even when no menu has any action.
     */
    private boolean doLongClick(String chatletId, String chatletName, Serializable payLoad,
                                List<Map<String, Serializable>> rightClicks, View view) {
        if (chatMsgAdapter.isLimitLongClick()) {
            return true;
        }
        if (chatMsgAdapter.isMultiSelectMode()) {
            return false;
        }

        // Forward-to-single is offered only for a group message of multi-chat type 1, when the
        // adapter grants single-chat permission and the activity has an m2oChatRoom.
        boolean canForwardToSingle = false;
        if (ComplexChatletBubbleMsgViewHolder.this.currentmsg instanceof GroupChatMessage &&
                this.chatMsgAdapter.hasSingleChatPermission && currentmsg.getMultiChatType() == 1
                && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
            canForwardToSingle = true;
        }

        // The menu opens only if at least one action exists: forward, delete, withdraw, or a
        // right-click entry from the descriptor.
        if (currentmsg.canForward() || currentmsg.canDelete() || currentmsg.canWithdraw() || (rightClicks != null && rightClicks.size() > 0)) {
            ChatLetBtnListPopUtil chatLetBtnListPopUtil = new ChatLetBtnListPopUtil(chatMsgAdapter.chatActivity);
            // isGroupManager, inherited from the superclass, allows withdraw even when the message
            // itself cannot be withdrawn; the name check below then overrides both.
            boolean withdraw = currentmsg.canWithdraw() || isGroupManager;
            //红包消息不允许撤回
            if ("红包".equals(chatletName)) {
                withdraw = false;
            }
            // The fourth argument to show is true only for the two chatlet names tested here and
            // false for every other name.
            if ("小视频".equals(chatletName) || "会议备忘".equals(chatletName)) {
                chatLetBtnListPopUtil.show(view, rightClicks, currentmsg, true,
                        canForwardToSingle, withdraw, chatletId);
            } else {
                chatLetBtnListPopUtil.show(view, rightClicks, currentmsg, false,
                        canForwardToSingle, withdraw, chatletId);
            }
            chatLetBtnListPopUtil.setMenuItemClickListener(new ChatLetBtnListPopUtil.MenuItemClickListener() {

                @Override
                public void itemClickListener(Map<String, Serializable> rightClick) {
                    AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
                    double popupDisplayHeightRade = accessDescriptorService.getPopupDisplayHeightRade(chatletId);
                    String stanzaId = StanzaIdUtil.newStanzaId();
                    Map<String, Object> reqMap = new HashMap<>();
                    reqMap.put("payload", payLoad);
                    reqMap.put("type", "notice");
                    reqMap.put("method", "POST");
                    reqMap.put("path", rightClick.get("path"));
                    String iso8601 = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                    reqMap.put("timestamp", iso8601);

                    openLoadingPopupWindow(view, chatletId, stanzaId, chatletName, reqMap, popupDisplayHeightRade);
                }

                // This callback and the ones after it hand currentmsg to the adapter or the
                // activity; it is read when a menu item is chosen.
                @Override
                public void forwardChatlet() {
                    LogUtils.v(TAG, "forwardChatlet...");
                    chatMsgAdapter.doForwardMsg(currentmsg);
                }


                @Override
                public void deleteMessage(View v) {
                    chatMsgAdapter.deleteOneMsg(itemView, currentmsg);
                }

                @Override
                public void withdrawChatlet(View v) {
                    chatMsgAdapter.tryWithdraw(itemView, v, currentmsg);
                }

                @Override
                public void forwardToNewSpace(View v) {
                    chatMsgAdapter.tryRelayToSpace(itemView, v, currentmsg);
                }

                @Override
                public void multiSelectMode(View view) {
                    tryChangeToMultiSelectMode(currentmsg);
                }

                @Override
                public void forwardToSingle(View view) {
                    //转发到单聊
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                }

                @Override
                public void onQuoteChatLetMsg(View view, AbstractIMMessage abstractUIModel) {
                    //引用小皮单消息
                    if (chatMsgAdapter != null && chatMsgAdapter.chatActivity != null) {
                        chatMsgAdapter.chatActivity.onMessageQuote(abstractUIModel);
                    }
                }
            });
        }
        return true;
    }
}
