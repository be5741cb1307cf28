/*
 * Shows the group chats as rows: the name, a merged avatar of members, the last-active time and a
 * divider under every row except the last. The group address is built from the room name and the
 * MUC name, and is used both as the avatar key and to open the chat. A tap closes the activities
 * above MainActivity and then opens ChatGroupActivity for that group.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ListitemChatImGroupsBinding;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListItemBean;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class GroupChatListAdapter extends BaseQuickAdapter<ChatRoomListItemBean, BaseDataBindingHolder<ListitemChatImGroupsBinding>> {
    public GroupChatListAdapter() {
        super(R.layout.listitem_chat_im_groups);
    }

    @Override
    protected void convert(@NonNull BaseDataBindingHolder<ListitemChatImGroupsBinding> holder, ChatRoomListItemBean item) {

        ListitemChatImGroupsBinding dataBinding = holder.getDataBinding();

        // Rows without a binding or a context are skipped, because the avatar loader and the text
        // below both need the context.
        if (dataBinding == null || dataBinding.clGroupsListParent.getContext() == null) return;

        dataBinding.tvGroupName.setText(item.natural_name);

        // The current user's address is captured once per bind for the lazy member-avatar lookup
        // below.
        String chatAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();

        // Example: room "r1" on MUC "conf" gives "r1@conf".
        String groupAtDomain = item.im_room_name + "@" + item.muc_name;

        // The lambda defers the query for the first nine member avatars until the merged image is
        // loaded, and the group address keys that image.
        dataBinding.sivGroupAvatar.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(new WeChatLayoutManager(dataBinding.clGroupsListParent.getContext()))
                .loadMergedImage(groupAtDomain, () -> IMChatDataDao.getInstance().getFirst9MembersAvatars(chatAtDomain, groupAtDomain));

        String showText = dataBinding.clGroupsListParent.getContext().getString(R.string.user_im_group_last_active_time) + TimeFormatUtil.formatTimeHumanlySlash(new Date(item.room_active_at), true);

        dataBinding.tvTime.setText(showText);

        // Only the last row in the data list hides its divider.
        if (getData().size() - 1 == getItemPosition(item)) {

            dataBinding.divider.setVisibility(View.GONE);

        } else {

            dataBinding.divider.setVisibility(View.VISIBLE);

        }

        // The listener is replaced on every bind, so it captures the item and address now shown.
        dataBinding.clGroupsListParent.setOnClickListener(v -> {
            ActivityUtils.finishToActivity(MainActivity.class,false);
            // subject_id must be a decimal long string, or Long.parseLong throws when the row is
            // tapped.
            ChatGroupActivity.goActivity(dataBinding.clGroupsListParent.getContext(), groupAtDomain, item.natural_name, Long.valueOf(Long.parseLong(item.subject_id)), ChatServerService.getInstance().getCurrentChatServerId(), null, null);
        });

    }
}
