/*
 * Renders robot notice messages (scan, remote and console login failures, cloud server updates,
 * bill alterations, punch and performance notices) as either a received card or a sent card.
 * setData reads title, callback_url, description, click_title, notify_type and image from the
 * content extras and picks the card with toggleSendReceiveItems. On the received side it sets the
 * texts, status, arrow and icon by notify_type. Tapping a received card goes through
 * openShowDesktopLiveDetail, which routes app-scheme URLs or posts the URL to OnLookService and
 * then records a per-message clicked flag through SPUtils. Long presses on either card open a
 * popup whose delete acts on currentmsg.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

//扫码相关的通知消息
public class ScanLoginErrorMsgViewHolder extends AbstractMsgViewHolder {

    private String TAG = ScanLoginErrorMsgViewHolder.class.getSimpleName();

    //添加的UI所需要的属性
    private View sendItem;
    private View sendLiveContainer;
    private TextView sendMoney;
    private TextView sendOrderId;
    private TextView sendTopic;
    private TextView sendMoneyTitle;

    private View receiveItem;
    private View receiveLiveContainer;
    private TextView tvReceiveTitle, tvReceiveStatus, tvReceiveContent,tvReceive_source_type,tvOrderId;
    private ImageView ivReceiveIcon, ivReceiveArrow;
    private RelativeLayout rl_ReceiveArrow;

    /**
     * Set on every bind; the popup and its delete use it, so it refers to the message last shown
     * in this row.
     */
    private AbstractIMMessage currentmsg;
    private Activity activity;
    private AbstractChatMsgAdapter chatMsgAdapter;

    /**
     * Each NOTIFY_ constant is compared against the notify_type extra to choose the status text,
     * arrow visibility, icon and click handling.
     */
    private static final String NOTIFY_SCANFAIL = "notify_scanFail";
    /**
     * 远程登录失败
     */
    private static final String NOTIFY_REMOTEFAIL = "notify_remoteFail";
    /**
     * pd控制台登录失败
     */
    private static final String NOTIFY_PDLOGINFAIL = "notify_pdLoginFail";

    /**
     * 云资源升级成功
     */
    private static final String NOTIFY_SERVER_UPDATE_SUCCESS = "notify_serverUpdateSuccess";

    /**
     * 云资源升级失败
     */
    private static final String NOTIFY_SERVER_UPDATE_FAIL = "notify_serverUpdateFail";

    /**
     * 云账号调价异常
     */
    private static final String NOTIFY_BILLALTER = "notify_billAlter";

    private static final String NOTIFY_PUNCH = "notify_punch";

    /**
     * 绩效考核详情
     */
    private static final String NOTIFY_PERFORMANCE = "notify_performance";

    /**
     * Only view lookups happen here; every listener and text is set in setData, once per bind.
     */
    ScanLoginErrorMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View viewItem) {
        super(viewItem, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        activity = chatMsgAdapter.chatActivity;

        receiveItem = viewItem.findViewById(R.id.receive_item);
        receiveLiveContainer = viewItem.findViewById(R.id.receive_desktop_container);
        tvReceiveTitle = viewItem.findViewById(R.id.tvReceiveTitle);
        tvReceiveStatus = viewItem.findViewById(R.id.tvReceiveStatus);
        tvReceiveContent = viewItem.findViewById(R.id.tvReceiveContent);
        ivReceiveIcon = viewItem.findViewById(R.id.ivReceiveIcon);
        ivReceiveArrow = viewItem.findViewById(R.id.ivReceiveArrow);
        rl_ReceiveArrow = viewItem.findViewById(R.id.rl_ReceiveArrow);
        tvReceive_source_type  = viewItem.findViewById(R.id.receive_source_type);
        tvOrderId  = viewItem.findViewById(R.id.tv_order_id);


        sendItem = viewItem.findViewById(R.id.send_item);
        sendLiveContainer = viewItem.findViewById(R.id.send_desktop_container);
        sendMoney = viewItem.findViewById(R.id.send_money_tv);
        sendTopic = viewItem.findViewById(R.id.send_subject_name);
        sendOrderId = viewItem.findViewById(R.id.send_order_id_tv);
        sendMoneyTitle = viewItem.findViewById(R.id.send_money_title_tv);

    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        IMScanLoginErrorContent content = (IMScanLoginErrorContent) msg.getContent();
        // Missing content stops binding before any view, listener or avatar is set.
        if (null == content) return;

        String title = content.getStringExtra("title");
        String url = content.getStringExtra("callback_url");
        String description = content.getStringExtra("description");
        String action = content.getStringExtra("click_title");
        String notify_type = content.getStringExtra("notify_type");
        String image = content.getStringExtra("image");

        // Must run before the branch below, which uses the same left-and-not-mixed-right test to
        // decide which card's views to fill.
        toggleSendReceiveItems(msg);
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // Read once per bind and captured by the click lambdas, so a flag stored after a tap
            // only blocks further taps once the row is bound again.
            boolean isClicked = (boolean) SPUtils.get(receiveLiveContainer.getContext().getApplicationContext(), msg.getMessageId(), false);
            // Titles containing this fixed substring show click_title as the source label and stay
            // clickable for the punch type. All other titles skip punch taps and leave that label
            // untouched.
            if (title!=null && title.contains("内店宝") ){
                receiveLiveContainer.setOnClickListener(v -> {
                    // Taps do nothing while multi-select mode is on.
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }

                    // 已点击过则不再重复打开
                    if(isClicked) {
                        return;
                    }

                    // The tapped view's context is used, and the view itself is passed so the
                    // success callback can recolor it.
                    Context context = v.getContext();
                    openShowDesktopLiveDetail(url,context,v,msg.getMessageId(),notify_type);
                });
                tvReceive_source_type.setText(action);

            }else{
                receiveLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }

                    // 已点击过则不再重复打开
                    if(isClicked) {
                        return;
                    }

                    if(NOTIFY_PUNCH.equals(notify_type)) {
                        return;
                    }

                    Context context = v.getContext();
                    openShowDesktopLiveDetail(url,context,v,msg.getMessageId(),notify_type);
                });
            }

            // isRight false is passed on to the popup's show call for the received card.
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));

            tvReceiveTitle.setText(title);
            tvReceiveContent.setText(description);
            tvOrderId.setVisibility(View.GONE);
            // Only the fallback branch shows the arrow. The server-update, punch, performance and
            // bill-alter types hide it.
            if (NOTIFY_SERVER_UPDATE_SUCCESS.equals(notify_type)) {
                // Update results put the success or fail string in the status view, each with its
                // own color resource.
                tvReceiveStatus.setVisibility(View.VISIBLE);
                tvReceiveStatus.setText(Cxt.getStr(R.string.success));
                tvReceiveStatus.setTextColor(Cxt.getColor(R.color.color_49C372));
                ivReceiveArrow.setVisibility(View.GONE);
                rl_ReceiveArrow.setVisibility(View.GONE);

            }else if (NOTIFY_SERVER_UPDATE_FAIL.equals(notify_type)) {
                tvReceiveStatus.setVisibility(View.VISIBLE);
                tvReceiveStatus.setText(Cxt.getStr(R.string.fail));
                tvReceiveStatus.setTextColor(Cxt.getColor(R.color.color_ee4320));
                ivReceiveArrow.setVisibility(View.GONE);
                rl_ReceiveArrow.setVisibility(View.GONE);
            }else if (NOTIFY_PUNCH.equals(notify_type)) {
                // Punch, performance and bill-alter types hide the status view as well.
                tvReceiveStatus.setVisibility(View.GONE);
                ivReceiveArrow.setVisibility(View.GONE);
                rl_ReceiveArrow.setVisibility(View.GONE);
            }else if (NOTIFY_PERFORMANCE.equals(notify_type)) {
                tvReceiveStatus.setVisibility(View.GONE);
                ivReceiveArrow.setVisibility(View.GONE);
                rl_ReceiveArrow.setVisibility(View.GONE);
            }else if (NOTIFY_BILLALTER.equals(notify_type)) {
                tvReceiveStatus.setVisibility(View.GONE);
                ivReceiveArrow.setVisibility(View.GONE);
                rl_ReceiveArrow.setVisibility(View.GONE);
                tvOrderId.setVisibility(View.VISIBLE);
                // The order id is the value under key id in the map StringUtils.urlSplit builds
                // from callback_url, formatted into the ndb_order_id string.
                tvOrderId.setText(getString(R.string.ndb_order_id,StringUtils.urlSplit(url).get("id")));
            }else {
                tvReceiveStatus.setVisibility(View.GONE);
                ivReceiveArrow.setVisibility(View.VISIBLE);
                rl_ReceiveArrow.setVisibility(View.VISIBLE);

            }

            // An image URL in the content takes priority over the per-type icons. Types without a
            // branch here get the default notice icon.
            if (!TextUtils.isEmpty(image)) {
                //同步图像
                GlideApp.with(activity).load(image)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            } else if (NOTIFY_SCANFAIL.equals(notify_type)) {
                // Glide shows the default notice icon while loading and if the type's own icon
                // fails.
                GlideApp.with(activity).load(R.drawable.notify_scan_icon)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            } else if (NOTIFY_REMOTEFAIL.equals(notify_type)) {
                GlideApp.with(activity).load(R.drawable.notify_remotelogin_icon)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            } else if (NOTIFY_PDLOGINFAIL.equals(notify_type)) {
                GlideApp.with(activity).load(R.drawable.notify_pd_icon)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            } else if (NOTIFY_SERVER_UPDATE_SUCCESS.equals(notify_type) || NOTIFY_SERVER_UPDATE_FAIL.equals(notify_type)) {
                // Success and failure share one icon, which is also the placeholder and error
                // image, unlike the other branches that fall back to the default notice icon.
                GlideApp.with(activity).load(R.drawable.icon_notify_server_update)
                        .error(R.drawable.icon_notify_server_update)
                        .placeholder(R.drawable.icon_notify_server_update)
                        .into(ivReceiveIcon);

            } else if (NOTIFY_PERFORMANCE.equals(notify_type)) {
                GlideApp.with(activity).load(R.drawable.icon_notify_performace)
                        .error(R.drawable.icon_notify_performace)
                        .placeholder(R.drawable.icon_notify_performace)
                        .into(ivReceiveIcon);
            } else if (NOTIFY_PUNCH.equals(notify_type)) {
                GlideApp.with(activity).load(R.drawable.notify_punch_icon)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            } else {
                // This fallback sets no placeholder or error image because it already loads the
                // default notice icon.
                GlideApp.with(activity).load(R.drawable.robot_notice_icon)
                        .into(ivReceiveIcon);
            }
        } else {
            // The sent card only gets a long-press popup and a fixed amount title in this method.
            sendLiveContainer.setOnLongClickListener(onLongClickListener(true));
            sendMoneyTitle.setText("交易金额:");
        }
        // Runs for both cards after the branch, with userAvatar from the base holder.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Exactly one of the two cards is visible: received when the message is left and not shown on
     * the right in a mixed chat, sent otherwise.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)?View.VISIBLE:View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)?View.GONE:View.VISIBLE);
    }


    /**
     * Formats resId with formatArgs through the application context from XiaohuiApp.
     */
    public String getString(int resId,Object... formatArgs){
        return XiaohuiApp.getApp().getString(resId,formatArgs);
    }

    private void openShowDesktopLiveDetail(String data,Context context,View view,String messageId,String notify_type) {
        // An empty or null URL only shows a toast and records nothing.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.getInstance().showToast("url为空");
        } else {
            // URLs with the app's own scheme prefix go to RouteProxy and return at once, so they
            // never set the clicked flag.
            if(data.startsWith("xiaohui://schemas.zenmeto.cn")){
                RouteProxy.navigate(data);
                return;
            }
            // The success callback's desktopLive value is not read; the failure callback toasts
            // the errorMsg it receives.
            OnLookService.getInstance().postDontShowCloudPwdExpire(data, desktopLive -> {
                if (view instanceof TextView) {
                    // 标记为已点击
                    if(!"notify_scanFail".equals(notify_type)) {
                        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_9));

                        SPUtils.put(context.getApplicationContext(), messageId, true);
                    }
                }


            }, (code, errorMsg) -> ToastUtil.getInstance().showToast(errorMsg));
        }
    }

    private View.OnLongClickListener onLongClickListener(boolean isRight){
        return view -> {
            // A long-click limit consumes the event silently. Multi-select returns false, leaving
            // the long press unconsumed so the view's other handling can run.
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            } else if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }
            showMsgPop(view,isRight);
            return true;
        };
    }

    private void showMsgPop(View view,boolean isRight) {
        // Without an activity no popup is built.
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter,
                view, currentmsg);

        //添加扩展的
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Delete is the only extra action and appears only when currentmsg allows it.
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);

        // The switch handles only FUNCTION_DELETE; other values fall through with no action.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: {
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                }
            }
        });

        chatMsgLongClickPopUtil.show(view,isRight);
    }

    private boolean isInComeMoney(int orderType){
        switch (orderType){
            case 2:
            case 31:
            case 4:
            case 52:
            case 62:
            case 63:
            case 7:
                return true;
            default:
                return false;

        }
    }
}
