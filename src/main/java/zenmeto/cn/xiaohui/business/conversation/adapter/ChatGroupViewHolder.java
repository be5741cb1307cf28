/*
 * Fills a group conversation row. The constructor configures the icon view once per holder, with
 * an error avatar, a loading avatar and a WeChatLayoutManager, so later binds only load. setData
 * passes the conversation to setCommonData. loadConversationIcon, the base holder's icon hook,
 * ignores defIconResId and gives SImageView a merged-image load keyed by the group's target.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;

/**
 * A group chat row. Its icon is merged from the avatars of the group's first nine members.
 */
public class ChatGroupViewHolder extends BaseChatGroupViewHolder {

    protected final ConversationListItemAdapter adapter;

    public ChatGroupViewHolder(View itemView, ConversationLongClickListener conversationLongClickListener, ConversationListItemAdapter adapter) {
        super(itemView, true, conversationLongClickListener);
        this.adapter = adapter;
        conIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(new WeChatLayoutManager(itemView.getContext()));
    }

    void setData(GroupConversation con) {
        setCommonData(con);
    }

    @Override
    protected void loadConversationIcon(int defIconResId) {
        String userAtDomain = adapter.currentUser.getUserAtDomain();
        String targetAtDomain = mConversation.getTargetAtDomain();
        // Shape 1 follows the current user's head-shape setting, otherwise 0. The lambda captures
        // both domain strings as locals and queries IMChatDataDao only when the loader invokes it.
        conIcon.setDisplayShape(adapter.currentUser.isUserHeadShape() ? 1 : 0)
                .loadMergedImage(targetAtDomain, (ImageLoader.AllUrlsLoader) () -> IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, targetAtDomain));
    }
}
