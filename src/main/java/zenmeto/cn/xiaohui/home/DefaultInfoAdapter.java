/*
 * Binds the home feed list: each row's Info type code picks the icon, title, click targets and
 * unread badge, all drawn in one shared row layout. Callers set the list with setInfoList and can
 * swap the first chat row in place with replaceChatInfo. Binding reads the skin fetched at
 * construction and the current template, and opens screens or sends local broadcasts on click.
 * Type codes -1 and -3 share chat styling through setChatHolder, and every row ends by setting its
 * time, its content and an optional background image.
 */
package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountMessageListActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.message.MessageListActivity;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

@Deprecated
public class DefaultInfoAdapter extends RecyclerAdapterSafe<DefaultInfoAdapter.AbstractViewHolder> {

    private final String TAG = "DefaultInfoAdapter";

    /**
     * Resolved once, when the adapter is built, and reused by every click on a type-4 row.
     */
    private final OnLookService lookService = OnLookService.getInstance();

    private List<Info> infoList;

    /**
     * Set from the first parent passed to onCreateViewHolder. The title-click broadcasts use it,
     * which is safe because RecyclerView creates a holder before binding one.
     */
    private Context context;

    private final Activity activity;

    /**
     * Fetched once in the constructor; every icon and background lookup during binding goes
     * through this reference.
     */
    private final SkinEntity skinEntity;

    public DefaultInfoAdapter(Activity parent) {
        activity = parent;
        skinEntity = SkinService.getSkinEntity();
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }

    /**
     * @return 会话item current position
     */
    public int replaceChatInfo(Info newInfo) {
        if (infoList == null) {
            return -1;
        }
        // Only the first row of type -1 or -3 is replaced. For example, a list with types [3, -1,
        // 4] becomes [3, new, 4], and the method returns 1. If no row matches, the list is
        // untouched and the result is -1.
        Iterator<Info> iterator = infoList.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Info info = iterator.next();
            if (-1 == info.getType() || -3 == info.getType()) {
                iterator.remove();
                // Adding to the list after iterator.remove would make that iterator fail on its
                // next use; returning at once means it is never touched again.
                infoList.add(i, newInfo);
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Every view type inflates the same layout and gets the same holder type, which
        // onBindViewHolderSafe relies on when it casts.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_default_info, parent, false);
        return new InfoViewHolder(view);
    }

    public void onBindViewHolderLocal(final InfoViewHolder holder, int position) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final Info info = infoList.get(position);
        Date date;
        // Rows without a creation time show the current time at the moment of binding.
        if (info.getCreateAt() != null) {
            date = new Date(info.getCreateAt());
        } else {
            date = new Date();
        }
        String msgTime = simpleDateFormat.format(date);
        // Kept as a CharSequence so that the coloured mention prefix added below survives until
        // the final setText.
        CharSequence content = info.getContent();
        switch (info.getType()) {
            case -1:
                setChatHolder(holder, info);
                holder.itemView.setOnClickListener((v) -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListChat");
                    Context context = v.getContext();
                    AbstractBaseImInfo conversaionContact = info.getConversationContact();
                    if (conversaionContact != null) {
                        conversaionContact.startChatActivity(context);
                    }
                });
                //如果被@ replace content
                if (info.getConversationContact() instanceof AbstractGroupInfoAbstractIm && ((AbstractGroupInfoAbstractIm) info.getConversationContact()).isSomeOneAtMe()) {
                    String someOneAtMe = activity.getString(R.string.user_im_some_one_at_me);
                    Spannable wordtoSpan = new SpannableString(someOneAtMe + " " + content);
                    // Only the prefix is coloured red. If the mention string is 4 characters long,
                    // the span covers characters 0 to 4, followed by a space and the original
                    // content in the default colour.
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, someOneAtMe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = wordtoSpan;
                }
                break;
            case -3:
                setChatHolder(holder, info);
                holder.itemView.setOnClickListener((v) -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListChat");
                    ARouter.getInstance()
                            .build("/im/conversation")
                            .navigation();
                });
                break;
            case 4:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_samescreen()).into(holder.icon);
                holder.infoTitle.setText(R.string.home_info_onlook);
                // Read when the row is bound, not when it is clicked. The click handler's
                // behaviour follows the sub type at bind time.
                final int subType = info.getSubType();
                holder.itemView.setOnClickListener(v -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListShareScreen");
                    lookService.getOnLookInfo(info.getBusinessId(), (OnLookListBean bean) -> {
                                // Sub types 4, 8 and 9 show only a notice. That branch casts the
                                // parent to MainActivity, so this row type needs a MainActivity
                                // parent.
                                if (subType == 4 || subType == 8 || subType == 9) {//如果投屏已经删除
                                    ((MainActivity) activity).displayToast(activity.getString(R.string.onlookorscreen_isdelete));
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("playId", info.getBusinessId());
                                    // A missing detail bean falls through to the viewer screen.
                                    // Only a host sees the play screen.
                                    if (bean != null && bean.isHost()) {
                                        intent.setClass(activity, OnPlayDetailActivity.class);
                                    } else {
                                        intent.setClass(activity, OnLookDetailActivity.class);
                                    }
                                    activity.startActivity(intent);
                                }
                            }, (code, msg) -> ToastUtils.showShort(msg)
                    );
                });
                // Tapping the title does not open the item. It asks the main screen, through a
                // local broadcast, to switch to the home tab and show the screen list page.
                holder.infoTitle.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setAction("zenmeto.xiaohui.main.changetab");
                    intent.putExtra("zenmeto.xiaohui.main.changetab",MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
                    intent.putExtra("page", "screen_list");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                });
                holder.infoUnread.setVisibility(View.GONE);
                holder.infoUnreadText.setText("");
                break;
            case 7:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_meeting()).into(holder.icon);
                holder.infoTitle.setText(R.string.home_info_cloudvideomeeting);
                View.OnClickListener meetingOnclickLis = view -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListMeeting");
                    String videoMeetingId = info.getBusinessId();
                    // Both an empty id and the string "0" count as no meeting: the click only logs
                    // a warning and makes no request.
                    if (!TextUtils.isEmpty(videoMeetingId) && !"0".equals(videoMeetingId)) {
                        VideoMeetingService.getInstance().getVideoMeeting(videoMeetingId, videoMeetingBean -> {
                            ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                                    .withString("meetingId", videoMeetingId)
                                    .withBoolean("isMaster", videoMeetingBean.isHost())
                                    .navigation();
                        }, (code, msg) -> {
                            ToastUtils.showShort(msg);
                        });

                    } else {
                        Log.w(TAG, "meetingId is empty");
                    }
                };
                // Like the type-4 title, this switches tabs through a local broadcast, here to the
                // cloud account tab with the video meeting list page.
                holder.infoTitle.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setAction("zenmeto.xiaohui.main.changetab");
                    intent.putExtra("zenmeto.xiaohui.main.changetab",MainActivityChameleonTabs.INSTANCE.getCloudAccountTabPosition());
                    intent.putExtra("page", "vediomeeting_list");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                });
                holder.itemView.setOnClickListener(meetingOnclickLis);
                holder.infoUnread.setVisibility(View.GONE);
                holder.infoUnreadText.setText("");
                break;
            // These four type codes bind identically: cloud desktop icon and title, no unread
            // badge, and a tap opens the cloud account message list.
            case 1:
            case 2:
            case 5:
            case 6:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_desktop()).into(holder.icon);
                holder.infoTitle.setText(R.string.home_info_cloudaccount);
                View.OnClickListener cloudOnclickLis = view -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListCloudAccount");
                    Intent intent = new Intent(activity, CloudAccountMessageListActivity.class);
                    activity.startActivity(intent);
                };


                holder.itemView.setOnClickListener(cloudOnclickLis);

                holder.infoUnread.setVisibility(View.GONE);
                holder.infoUnreadText.setText("");
                break;
            case 3:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_monitor()).into(holder.icon);
                holder.infoTitle.setText(R.string.home_info_sys_message);
                View.OnClickListener msgOnclickLis = view -> {
                    Intent intent = new Intent(activity, MessageListActivity.class);
                    activity.startActivity(intent);
                };
                holder.itemView.setOnClickListener(msgOnclickLis);
                // Unlike chat rows, this count is shown in full, with no 99+ cap.
                if (info.getUnReadTotal() > 0) {
                    holder.infoUnread.setVisibility(View.VISIBLE);
                    holder.infoUnreadText.setText(String.valueOf(info.getUnReadTotal()));
                } else {
                    holder.infoUnread.setVisibility(View.GONE);
                    holder.infoUnreadText.setText("");
                }
                break;
            default:
                break;
        }
        // Reached by every type, including unknown ones, which keep whatever icon, title and
        // listeners the recycled holder already had.
        holder.infoTime.setText(msgTime);
        holder.infoContent.setText(content);
        bindBackroundImageForDefault(holder, position);
    }

    private void bindBackroundImageForDefault(final InfoViewHolder holder, final int position) {
        // Background images apply only when the current template uses the deprecated skin.
        boolean deprecatedSkin = TemplateService.getInstance().getCurrentTemplate().isDeprecatedSkin();
        if (deprecatedSkin) {
            List<String> homeItemBackground = skinEntity.getHomeTheme().getHome_item_background();
            // Images are matched to rows by adapter position. Rows at or past the end of the image
            // list keep their current banner background.
            if (homeItemBackground != null && (homeItemBackground.size() > position)) {
                String backgroundImage = homeItemBackground.get(position);
                // Loads asynchronously and sets the image as the banner's background when ready,
                // rather than into an ImageView.
                Glide.with(activity).load(backgroundImage).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.infoBanner.setBackground(resource);
                    }
                });
            }
        }
    }

    private void setChatHolder(InfoViewHolder holder, Info info) {
        // Both -1 and -3 rows go through here: the chat icon and title, the same conversation
        // screen behind the list and head views, and a capped unread badge.
        Glide.with(holder.itemView).load(skinEntity.getHomeTheme().getHome_chat()).into(holder.icon);
        holder.infoTitle.setText(R.string.home_quick_chat);
        holder.conversationList.setOnClickListener(v -> {
            Intent intent = new Intent(activity,
                    ConversationActivity.class);
            activity.startActivity(intent);
        });

        View.OnClickListener headerOnclickLis = view -> {
            Intent intent = new Intent(activity, ConversationActivity.class);
            activity.startActivity(intent);
        };
        holder.head.setOnClickListener(headerOnclickLis);
        if (info.getUnReadTotal() > 0) {
            holder.infoUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows "99+", while 42 shows "42".
            String count = info.getUnReadTotal() > 99 ? "99+" : info.getUnReadTotal() + "";
            holder.infoUnreadText.setText(count);
        } else {
            holder.infoUnread.setVisibility(View.GONE);
            holder.infoUnreadText.setText("");
        }
    }

    @Override
    public void onBindViewHolderSafe(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's nested
        // InfoViewHolder.
        onBindViewHolderLocal((InfoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw Info type code, so RecyclerView recycles holders separately per type
        // even though all types share one layout.
        return this.infoList.get(position).getType();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding reuses them. It
     * has an unread container view that the top-level holder of the same name lacks.
     */
    private static class InfoViewHolder extends AbstractViewHolder {
        View head;
        View conversationList;
        ImageView icon;
        TextView infoTitle;
        TextView infoUnreadText;
        View infoUnread;
        TextView infoTime;
        TextView infoContent;
        private final View infoBanner;

        public InfoViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.info_head);
            conversationList = itemView.findViewById(R.id.conversation_list);
            icon = (ImageView) itemView.findViewById(R.id.info_icon);
            infoTitle = (TextView) itemView.findViewById(R.id.info_title);
            infoUnreadText = (TextView) itemView.findViewById(R.id.unread_count_text);
            infoUnread = itemView.findViewById(R.id.unread_count);
            infoTime = (TextView) itemView.findViewById(R.id.info_time);
            infoContent = (TextView) itemView.findViewById(R.id.info_content);
            infoBanner = itemView.findViewById(R.id.info_banner);
        }
    }

    /**
     * Common base for this adapter's holders; the top-level InfoViewHolder extends it as well.
     */
    abstract static class AbstractViewHolder extends RecyclerView.ViewHolder {
        public AbstractViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A failure nobody waits for: nothing is shown (DefaultInfoAdapterBizFail). */
    static void onBizFailCallback(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
