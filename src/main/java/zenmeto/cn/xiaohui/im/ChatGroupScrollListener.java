/*
 * Watches the group chat list as it scrolls. While the @-me or new-essence banner is showing, it
 * looks up the index of the first matching message for the current chat. It then passes the
 * banner, that index and a mark-read callback to the activity's onScrollAndHideFloatWindow.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 群聊天滑动监听器，用于控制置顶at我和新精华的显隐
 */
class ChatGroupScrollListener extends RecyclerView.OnScrollListener {
    final ChatGroupActivity groupActivity;

    ChatGroupScrollListener(ChatGroupActivity groupActivity) {
        this.groupActivity = groupActivity;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The database lookup runs on every scroll event, but only while the matching banner is
        // visible.
        if (groupActivity.liSomeOneAtMe.getVisibility() == View.VISIBLE) {
            Long firstAtMeIndex = IMChatDataDao.getInstance().getFirstAtMeIndex(groupActivity.getChattingTargetAtDomain());
            groupActivity.onScrollAndHideFloatWindow(groupActivity.liSomeOneAtMe, firstAtMeIndex, () -> groupActivity.getMessageService().markReadSomeOneAtMe());
        }
        if (groupActivity.liNewEssence.getVisibility() == View.VISIBLE) {
            Long firstEssenceIndex = IMChatDataDao.getInstance().getFirstEssenceIndex(groupActivity.getChattingTargetAtDomain());
            groupActivity.onScrollAndHideFloatWindow(groupActivity.liNewEssence, firstEssenceIndex, () -> groupActivity.getMessageService().markReadNewEssenceKanban());
        }
    }
}
