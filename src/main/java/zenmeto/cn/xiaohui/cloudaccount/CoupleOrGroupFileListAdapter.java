/*
 * Shows file messages from one-to-one or group chats as a RecyclerView list. setList supplies the
 * messages and getItemCount reads them. onBindViewHolderSafe fills each row with the file name, a
 * sender line, a type icon, the time and a group flag. It also hooks the row's click and
 * long-click up to listeners registered through the setters. Two asynchronous lookups can write
 * into a row after it is bound: the chat-user remark name and the office-cloud file check. Each
 * one tags a view with what it was bound to, so a reply that arrives after the row shows another
 * message is ignored.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class CoupleOrGroupFileListAdapter  extends RecyclerAdapterSafe<CoupleOrGroupFileListAdapter.ViewHolder> {
    /**
     * agentFileCheck compares the server callback's errCode against these two codes. Any other
     * code is only logged.
     */
    protected static final int FILE_SUCCESS = 0;
    protected static final int FILE_FAIL = 501;
    /**
     * Nothing here copies this list; setList stores the caller's list as it is. getItemCount
     * treats a null or empty list as zero rows.
     */
    List<AbstractIMMessage> list;
    Activity activity;
    /**
     * The skin is read once, when the adapter is built. It supplies the file-type icons and the
     * unknown-file icon used for every row.
     */
    private final SkinEntity skinEntity=SkinService.getSkinEntity();
    /**
     * The sender line for messages sent by the current user shows this name when it is non-empty.
     */
    protected String groupNickName;
    private CoupleOrGroupFileListAdapter.PreviewListener previewListener;
    private CoupleOrGroupFileListAdapter.OnItemLongClickListener onItemLongClick;

    public CoupleOrGroupFileListAdapter() {
    }

    /**
     * activity is later used by agentFileCheck to load the expired-file text.
     */
    public CoupleOrGroupFileListAdapter(Activity activity, String groupNickName) {
        this.activity = activity;
        this.groupNickName = groupNickName ;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupleorgroupfile_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // The same message object is captured by the click listeners and by the async callbacks
        // below.
        AbstractIMMessage msg = list.get(position);
        View itemView = holder.itemView;
        // The message is stored as a tag so the loadChatUser callback can check by identity that
        // the row still shows it. Without the tag, a recycled row could get another message's
        // sender name.
        holder.tvResource.setTag(R.id.tv_resource, msg);
        // The tag is cleared first, so a file check started for this holder's previous message no
        // longer matches and cannot overwrite the new time text.
        holder.tvCreateTime.setTag(R.id.tv_createTime, null);
        // This cast assumes every message in the list carries file content. A null content takes
        // the else branch below.
        final SIMFileContent simFileContent = (SIMFileContent) msg.getContent();
        if (simFileContent != null) {
            String fileName = simFileContent.getFileName();
            holder.tvTitle.setText(fileName);
            String  fromDes;
            // Received messages show the other party's nickname. If that nickname is blank, the
            // current user's true name is shown instead.
            if(msg.isLeftMsg()){
                // 接收消息，展示对方昵称，为空时展示自己昵称
                fromDes = itemView.getResources().getString(R.string.format_groupfilelist, (StringUtils.isBlank(msg.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName() : msg.getTargetUserNickName()));
            } else if (TextUtils.isEmpty(groupNickName)){
                // 发送消息，群昵称为空
                fromDes = itemView.getResources().getString(R.string.format_groupfilelist, (StringUtils.isBlank(msg.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName() : msg.getTargetUserNickName()));
            } else {
                // 发送消息，展示群昵称
                fromDes = itemView.getResources().getString(R.string.format_groupfilelist, groupNickName);
            }
            // Office-cloud files get the office label around the sender text and start a server
            // check that may later mark the time as expired.
            if(simFileContent.isFromOfficalCloud()){
                holder.tvResource.setText(itemView.getResources().getString(R.string.format_groupfilelist_office, fromDes));
                // 来自办公云
                agentFileCheck(simFileContent, holder.tvCreateTime);
            } else {
                holder.tvResource.setText(fromDes);
            }
            // 单聊展示备注名称
            if (msg instanceof CoupleChatMessage){
                // The lookup answers through a callback that writes into this holder if it still
                // shows this message. On error the sender line set above stays as it is.
                ChatUserService.getInstance().loadChatUser(msg.getTargetAtDomain(), chatUser -> {
                    // If chatUser is null, or the row has been rebound to another message, the
                    // sender line set above is kept.
                    if (chatUser != null && holder.tvResource.getTag(R.id.tv_resource) == msg) {
                        // A true name that differs from the message's nickname is taken to be a
                        // remark name. For example, nickname "Li" with true name "Teacher Li"
                        // shows "Teacher Li".
                        if (!chatUser.getTrueName().equals(msg.getTargetUserNickName())) {
                            // 如果昵称不等，则表示设置了备注名称，展示备注名称
                            String targetNick = chatUser.getTrueName();
                            // If the message nickname is blank, the current user's name is shown,
                            // not the remark name.
                            String fromDesMix = itemView.getResources().getString(R.string.format_groupfilelist, (StringUtils.isBlank(msg.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName() : targetNick));
                            // This path appends a literal suffix, whereas the first sender line
                            // used the format_groupfilelist_office string resource.
                            holder.tvResource.setText(simFileContent.isFromOfficalCloud() ? (fromDesMix + " 办公云 ") : fromDesMix);
                        }
                    }
                }, (errCode, errMsg) -> {
                });
            }
            // The icon is picked from the file name through the skin's mapping and cropped to a
            // circle.
            GlideApp.with(itemView).load(FileTypeIconMapping.getFileTypeIconResId(skinEntity,fileName)).circleCrop().into(holder.ivPic);
        } else {
            // A row without file content gets empty texts and the unknown-file icon. The time and
            // flag below are still set.
            holder.tvTitle.setText("");
            holder.tvResource.setText("");
            GlideApp.with(itemView).load(skinEntity.getChatTheme().getChat_unknown()).circleCrop().into(holder.ivPic);
        }
        if (msg instanceof GroupChatMessage) {
            GroupChatMessage gcm = (GroupChatMessage) msg;
            // Only multi-chat type 1 shows the flag. Every other type, and every one-to-one
            // message, hides it.
            if (gcm.getMultiChatType() == 1) {
                holder.ivMultiChatFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivMultiChatFlag.setVisibility(View.GONE);
            }
        } else {
            holder.ivMultiChatFlag.setVisibility(View.GONE);
        }
        // The time text is written here, after the sender block. A later FILE_FAIL reply from
        // agentFileCheck replaces it with the expired text, as long as the tag still matches.
        holder.tvCreateTime.setText(TimeFormatUtil.formatToDate(new Date(msg.getCreateTime())));
        if(simFileContent != null && simFileContent.isFromOfficalCloud()){
            agentFileCheck(simFileContent, holder.tvCreateTime);
        }
        //设置监听
        itemView.setOnClickListener(v->{
            if (null != previewListener) {
                previewListener.call(msg,simFileContent);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemLongClick!=null){
                    onItemLongClick.callback(itemView.getContext(),itemView,holder,msg);
                }
                // Returning true consumes the long press, so the normal click listener does not
                // fire after it.
                return true;
            }
        });
    }
    public void setPreviewListener(CoupleOrGroupFileListAdapter.PreviewListener previewListener) {
        this.previewListener = previewListener;
    }
    public void setOnItemLongClickListener(CoupleOrGroupFileListAdapter.OnItemLongClickListener onItemLongClick){
        this.onItemLongClick=onItemLongClick;
    }
    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(list)?0:list.size();
    }
    public void setList(List<AbstractIMMessage> list){
        this.list=list;
    }
    /**
     * ButterKnife.bind fills these package-visible fields through the ViewHolder_ViewBinding class
     * when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(com.lanvalor.xhbase.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_resource)
        TextView tvResource;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.file_list_item_multichat_flag)
        ImageView ivMultiChatFlag;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public void agentFileCheck(SIMFileContent simFileContent, TextView tvCreateTime) {
        tvCreateTime.setTag(R.id.tv_createTime, simFileContent);
        ChatServerService.getInstance().agentFileCheck(simFileContent.getFileUrl(), (errCode, errMsg) -> {
            if (errCode == FILE_SUCCESS) {
                LogUtils.i("TAG",errMsg);
            } else if (errCode==FILE_FAIL) {
                simFileContent.setOverdue(true);
                if (tvCreateTime.getTag(R.id.tv_createTime) == simFileContent) {
                    tvCreateTime.setText(activity.getString(R.string.user_expired));
                }
            } else {
                LogUtils.i("TAG",errMsg);
            }
        });
    }
    /**
     * The click listener receives the message and its file content, which may be null.
     */
    public interface PreviewListener {
        /**
         * 回调接口
         */
        void call(AbstractIMMessage msg, SIMFileContent iMFileContent);
    }
    // 长按事件
    public interface OnItemLongClickListener {
        /**
         * 回调接口
         */
        void callback(Context context, View itemView, CoupleOrGroupFileListAdapter.ViewHolder holder, AbstractIMMessage message);
    }
}
