/*
 * Feeds a RecyclerView with member cells and draws each cell in one of two ways. Action cells
 * become add or remove tiles; member cells get an avatar, a shortened name and an online icon.
 * Callers set the list, chat room and action listener through setters. onCreateViewHolder stores
 * the parent's context, which binding and the click handler later use for image loading, string
 * formatting and starting activities. Taps on action tiles go to the listener, and taps on members
 * open a contact page chosen by the current user's isPublic flag.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.model.MemberCell;
import zenmeto.cn.xiaohui.model.OperationCell;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class SeeMoreMemberAdapter extends RecyclerAdapterSafe<SeeMoreMemberAdapter.MyViewHolder> {
    private final String TAG = "SeeMoreMemberAdapter";
    private List<MemberCell> list;
    private Context context;
    private int specCharNem;
    private GroupMemberActionListener groupMemberActionListener;
    private ChatRoomEntity chatRoomEntity;
    /**
     * When true, every member avatar is dimmed to half opacity and the online icon is hidden.
     */
    private final boolean isOffline;

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(R.id.tvNikeName)
        TextView tvNikeName;
        @BindView(R.id.ivOnline)
        ImageView ivOnline;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public SeeMoreMemberAdapter(boolean isOffline) {
        this.isOffline = isOffline;
    }

    @Override
    public SeeMoreMemberAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context captured here is reused by onBindViewHolderSafe and by the click lambda.
        // RecyclerView creates a holder before binding it, so this field is set before its first
        // use.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_seemoremember_list, parent, false);
        return new SeeMoreMemberAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(SeeMoreMemberAdapter.MyViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so no bind happens until setSeeMoreMemberList
        // supplies one.
        MemberCell memberCell = list.get(position);
        // Any cell that is not an OperationCell is cast to GroupMemberCell below, so the list must
        // hold only these two kinds.
        if (memberCell instanceof OperationCell) {
            OperationCell member = (OperationCell) memberCell;
            MemberOperation op = member.getOperation();
            // An operation other than ADD or MIN leaves the label untouched, so a recycled row
            // keeps the text it last showed.
            if (op == MemberOperation.ADD) {
                holder.tvNikeName.setText("增加");
            } else if (op == MemberOperation.MIN) {
                holder.tvNikeName.setText("移除");
            }
            // Alpha is reset to full because the holder may be recycled from a dimmed offline
            // member row.
            holder.ivHead.setAlpha(1.0F);
            Glide.with(context).load(member.getResourceId()).into(holder.ivHead);
            // Hidden explicitly so a recycled member row does not leave its online icon showing on
            // an action tile.
            holder.ivOnline.setVisibility(View.GONE);
        } else {
            GroupMemberCell groupMemberCell = (GroupMemberCell) memberCell;
            holder.ivHead.setAlpha(isOffline ? 0.5F : 1.0F);
            if (!isOffline) {
                //离线
                if (TextUtils.isEmpty(groupMemberCell.getOnlineDevice())){
                    holder.ivOnline.setVisibility(View.GONE);
                    //网页在线
                } else if (groupMemberCell.getOnlineDevice().contains("web")) {
                    holder.ivOnline.setVisibility(View.VISIBLE);
                    holder.ivOnline.setImageResource(R.drawable.icon_online_web);
                    //App在线
                } else if (groupMemberCell.getOnlineDevice().contains("app")) {
                    holder.ivOnline.setVisibility(View.VISIBLE);
                    holder.ivOnline.setImageResource(R.drawable.icon_online_app);
                } else {
                    holder.ivOnline.setVisibility(View.GONE);
                }
            } else {
                holder.ivOnline.setVisibility(View.GONE);
            }
            String nick_name;
            // A remark name that IMRemarkService holds for the member's imName takes priority. The
            // nickname is used only when that name is null or empty.
            String targetUserDomainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(((GroupMemberCell) memberCell).getImName());
            if (!TextUtils.isEmpty(targetUserDomainName)) {
                nick_name = targetUserDomainName;
            } else {
                nick_name = memberCell.getNickName();
            }
            // Names longer than three characters are cut to their first three and formatted
            // through R.string.ellipsis; for "Alexander" the argument is "Ale". A blank name of
            // four or more spaces fails isNotBlank and is shown as is.
            if (StringUtils.isNotBlank(nick_name) && nick_name.length() > 3) {
                holder.tvNikeName.setText(context.getString(R.string.ellipsis, nick_name.substring(0, 3)));
            } else {
                holder.tvNikeName.setText(nick_name);
            }
            // With isUserHeadShape true the avatar loads uncropped; otherwise circleCrop makes it
            // round. Both paths show default_avatar while loading and on failure.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(context).load(((GroupMemberCell) memberCell).getAvater())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).into(holder.ivHead);
            } else {
                GlideApp.with(context).load(((GroupMemberCell) memberCell).getAvater())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).circleCrop().into(holder.ivHead);
            }
        }

        // The listener is replaced on every bind, so it always captures the cell bound at that
        // moment.
        holder.itemView.setOnClickListener(v -> {
            if (memberCell instanceof OperationCell) {
                OperationCell member = (OperationCell) memberCell;
                MemberOperation operation = member.getOperation();
                if (MemberOperation.ADD.equals(operation)) {
                    groupMemberActionListener.onAddMemberClick();
                } else if (MemberOperation.MIN.equals(operation)) {
                    groupMemberActionListener.onDeleteMemberClick();
                } else {
                    Log.e(TAG, "unknown operation type");
                }
                return;
            }
            GroupMemberCell member = (GroupMemberCell) memberCell;
            // Public users go to the contact info page for the member's imName. Other users go to
            // the enterprise detail page, which also receives a room jid.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                ImContactInfoActivity.goActivity(context, "", member.getImName(), true, true, true, true, chatRoomEntity);
            } else {
                // The jid is the chat room's name plus a fixed conference suffix, so
                // chatRoomEntity must be set before a member is tapped here.
                String jid = chatRoomEntity.getImRoomName() + "@conference.chat.example";
                EnterpriseContactDetailActivity.goActivity(context, true, true, jid, member.getNickName(), member.getImName(), chatRoomEntity);
            }
        });
    }

    public void setGroupMemberActionListener(GroupMemberActionListener groupMemberActionListener) {
        this.groupMemberActionListener = groupMemberActionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    public int getSpecCharNem() {
        return specCharNem;
    }

    public void setSpecCharNum(int specCharNem) {
        this.specCharNem = specCharNem;
    }

    /**
     * The adapter keeps this reference rather than a copy. After setting or changing the list, the
     * adapter must be notified so rows redraw.
     */
    public void setSeeMoreMemberList(List<MemberCell> list) {
        this.list = list;
    }

    public void setChatRoomEntity(ChatRoomEntity chatRoomEntity) {
        this.chatRoomEntity = chatRoomEntity;
    }

    public interface GroupMemberActionListener {
        void onAddMemberClick();

        void onDeleteMemberClick();
    }
}
