/*
 * Shows a room's owners and members as avatars with short names, online markers and role tags, and
 * opens a profile when one is tapped. setChatRoom supplies the list and derives the room address
 * and its cached room entity. Binding and the click handler read those fields, so setChatRoom must
 * be called before rows are bound. Each row's look depends on whether its object is an owner or a
 * member bean, and on the current user's public flag. Taps go either to a contact page, behind a
 * friend-limit check, or to an enterprise contact page.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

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

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupMemberAdapter extends RecyclerAdapterSafe<GroupMemberAdapter.MyViewHolder> {
  private static final String TAG = "GroupMemberAdapter";
  /**
   * Names longer than this many characters are cut to this prefix before formatting.
   */
  private static final int NICK_NAME_LENGTH = 3;
  private ChatRoom chatRoom;
  /**
   * Holds mixed ChatRoom.OwnersBean and ChatRoom.MembersBean objects; any other type renders with
   * no name or avatar but still gets a click listener.
   */
  private List<Object> allMembers = new ArrayList<>();
  private final UserService service = UserService.getInstance();
  private String roomAtDomain;
  private ChatRoomEntity chatRoomEntity;

  private final GroupChatInfoActivity context;

  public GroupMemberAdapter(GroupChatInfoActivity context) {
    this.context = context;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seemoremember_list,
        parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolderSafe(MyViewHolder holder, int position) {
    Object member = allMembers.get(position);
    // Reset first because holders are recycled; only an owner row or a tagged member row turns it
    // back on.
    holder.headTv.setVisibility(View.GONE);
    if (member instanceof ChatRoom.OwnersBean) {
      ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) member;
      // Offline owners are drawn at half opacity.
      holder.ivHead.setAlpha(ownersBean.isOnline() ? 1.0f : 0.5f);
      if (ownersBean.isOnline()) {
        // The marker depends on substrings of the device string. "web" is checked before "app", so
        // a string containing both shows the web icon, and an empty or unmatched string hides the
        // marker.
        if (TextUtils.isEmpty(ownersBean.getOnlineDevice())) {
          holder.ivOnline.setVisibility(View.GONE);
        } else if (ownersBean.getOnlineDevice().contains("web")) {
          holder.ivOnline.setVisibility(View.VISIBLE);
          holder.ivOnline.setImageResource(R.drawable.icon_online_web);
        } else if (ownersBean.getOnlineDevice().contains("app")) {
          holder.ivOnline.setVisibility(View.VISIBLE);
          holder.ivOnline.setImageResource(R.drawable.icon_online_app);
        } else {
          holder.ivOnline.setVisibility(View.GONE);
        }
      } else {
        holder.ivOnline.setVisibility(View.GONE);
      }

      // A non-empty domain name from the remark service takes precedence over the true name.
      String domainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(ownersBean.getIm_user_name());
      String realName;
      if (!TextUtils.isEmpty(domainName)) {
        realName = domainName;
      } else {
        realName = ownersBean.getTrueName();
      }
      // Example: a five-character name passes its first three characters to the ellipsis string
      // resource; a name of three characters or fewer, or a blank one, is shown as is.
      if (StringUtils.isNotBlank(realName) && realName.length() > NICK_NAME_LENGTH) {
        holder.tvNikeName.setText(context.getString(R.string.ellipsis, realName.substring(0, NICK_NAME_LENGTH)));
      } else {
        holder.tvNikeName.setText(realName);
      }
      // When the user's head-shape setting is on, the avatar loads uncropped; otherwise it is
      // circle-cropped. While loading and on failure, the default avatar shows.
      if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
        GlideApp.with(context).load(ownersBean.getAvatar())
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(holder.ivHead);
      } else {
        GlideApp.with(context).load(ownersBean.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(holder.ivHead);
      }

      // Under the public flag, every owner row carries the group-manager tag.
      if (UserService.getInstance().getCurrentUser().isPublic()) {
        holder.headTv.setText(Cxt.getStr(R.string.groupmanager));
        holder.headTv.setVisibility(View.VISIBLE);
        holder.headTv.setBackgroundResource(R.drawable.bg_ffb400_radius_5);
      }
    } else if (member instanceof ChatRoom.MembersBean) {
      ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) member;
      holder.ivHead.setAlpha(membersBean.isOnline() ? 1.0f : 0.5f);
      if (membersBean.isOnline()) {
        if (TextUtils.isEmpty(membersBean.getOnlineDevice())) {
          holder.ivOnline.setVisibility(View.GONE);
        } else if (membersBean.getOnlineDevice().contains("web")) {
          holder.ivOnline.setVisibility(View.VISIBLE);
          holder.ivOnline.setImageResource(R.drawable.icon_online_web);
        } else if (membersBean.getOnlineDevice().contains("app")) {
          holder.ivOnline.setVisibility(View.VISIBLE);
          holder.ivOnline.setImageResource(R.drawable.icon_online_app);
        } else {
          holder.ivOnline.setVisibility(View.GONE);
        }
      } else {
        holder.ivOnline.setVisibility(View.GONE);
      }

      String domainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(membersBean.getIm_user_name());
      String realName;
      if (!TextUtils.isEmpty(domainName)) {
        realName = domainName;
      } else {
        realName = membersBean.getTrueName();
      }
      if (StringUtils.isNotBlank(realName) && realName.length() > NICK_NAME_LENGTH) {
        holder.tvNikeName.setText(context.getString(R.string.ellipsis, realName.substring(0, NICK_NAME_LENGTH)));
      } else {
        holder.tvNikeName.setText(realName);
      }
      if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
        GlideApp.with(context).load(membersBean.getAvatar())
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(holder.ivHead);
      } else {
        GlideApp.with(context).load(membersBean.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(holder.ivHead);
      }

      if (UserService.getInstance().getCurrentUser().isPublic()) {
        // Admin takes priority over silenced. A silenced non-admin also drops the avatar to 0.3
        // opacity, overriding the online or offline alpha set above.
        if (membersBean.isAdmin()) {
          holder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger));
          holder.headTv.setVisibility(View.VISIBLE);
          holder.headTv.setBackgroundResource(R.drawable.bg_3bda72_radius_5);
        } else if (membersBean.isSilence()) {
          holder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger_speak_adapter_tx));
          holder.headTv.setVisibility(View.VISIBLE);
          holder.headTv.setBackgroundResource(R.drawable.bg_ff4800_radius_5);
          holder.ivHead.setAlpha(0.3f);
        }
      }
    }

    // Each bind replaces the previous listener, so the captured member always matches the row's
    // current position.
    holder.itemView.setOnClickListener(v -> {
      String userAtDomain = null;
      String nickName = null;
      if (member instanceof ChatRoom.MembersBean) {
        ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) member;
        userAtDomain = membersBean.getIm_user_name();
        nickName = membersBean.getTrueName();
      } else if (member instanceof ChatRoom.OwnersBean) {
        ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) member;
        userAtDomain = ownersBean.getIm_user_name();
        nickName = ownersBean.getTrueName();
      }
      // The current user's membership is read from the cache first; the member scan below is the
      // fallback when the cache has no entry.
      if (UserService.getInstance().getCurrentUser().isPublic()) {
        RoomMember userInRoomImp = IMChatDataDao.getInstance().getRoomMemberForCache(roomAtDomain, service.getCurrentUser().getImUser());

        if (chatRoomEntity != null && chatRoomEntity.getEnableFriendLimit()) {//开启好友限制时，非管理员不能查看成员信息
          // A cached entry that is not an admin blocks the tap with a toast.
          if (userInRoomImp != null && !userInRoomImp.getIsAdmin()) {
            ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
            return;
          }

          // Without a cache entry, the room entity's member list is scanned by IM user name. If
          // the current user is absent from that list, the tap goes through.
          if (userInRoomImp == null) {
            for (RoomMember rm : chatRoomEntity.getMembers()) {
              if (Objects.equals(rm.getImUserName(), UserService.getInstance().getCurrentImUserName()) && !rm.getIsAdmin()) {
                ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                return;
              }
            }
          }
        }

        ImContactInfoActivity.goActivity(context,
                holder.itemView.getContext().getString(R.string.groupmember_info), userAtDomain,
           false, true, false,
           false,chatRoomEntity);
      } else {
        // The room address passed here is built from the room name and a fixed conference domain,
        // not from roomAtDomain.
        EnterpriseContactDetailActivity.goActivity(context, true, true, chatRoom.getIm_room_name() + "@conference.chat.example", nickName, userAtDomain, chatRoomEntity, chatRoom != null);
      }
    });
  }

  @Override
  public int getItemCount() {
    return allMembers.size();
  }

  /**
   * Stores the list by reference and does not notify the adapter, so the caller must refresh it.
   * chatRoom is dereferenced and must be non-null. Example: room name r1 and MUC name m give
   * roomAtDomain "r1@m", which keys the cached room-entity lookup.
   */
  public void setChatRoom(ChatRoom chatRoom, @NonNull List<Object> list) {
    this.chatRoom = chatRoom;
    this.allMembers = list;
    this.roomAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
    chatRoomEntity = IMChatDataDao.getInstance().getchatRoomEntityFromCache(roomAtDomain);
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvNikeName)
    TextView tvNikeName;
    @BindView(R.id.headTv)
    TextView headTv;
    @BindView(R.id.ivOnline)
    ImageView ivOnline;

    public MyViewHolder(View itemView) {
      super(itemView);
      // Fills the four bound fields through the matching view-binding class, which throws if any
      // id is missing from the item layout.
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * True only for a non-null room whose room type equals 1.
   */
  private boolean  isServantGroup(ChatRoom chatRoom) {
    return chatRoom != null && chatRoom.getRoomType() == 1;
  }
}
