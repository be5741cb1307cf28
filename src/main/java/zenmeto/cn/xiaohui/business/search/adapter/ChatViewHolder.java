/*
 * Fills one search-result row for a non-group conversation: the conversation name, capped at 12
 * characters, the number of matching messages from a formatted string resource, and an avatar. The
 * avatar is chosen from, in order, the assistant drawable for the current user's own address or
 * robot address, the remote icon URL, or the default avatar.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ConversationSearchBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_chatName)
    TextView tvChatName;
    @BindView(R.id.tv_msgNum)
    TextView tvMsgNum;

    public ChatViewHolder(View convertView) {
        super(convertView);
        // Binds the annotated fields from convertView; setData relies on them being set.
        ButterKnife.bind(this, convertView);
    }

    public void setData(Context context, ConversationSearchBean conversationSearchBean) {
        String name = conversationSearchBean.getConversationName();
        // Names longer than 12 characters are cut to their first 12 and passed into a format
        // resource. A 15-character name becomes its first 12 characters inside that string. A null
        // name would throw here.
        tvChatName.setText(name.length() > 12 ? context.getString(R.string.groupfilelist_filenamemore, name.substring(0, 12)) : name);
        tvMsgNum.setText(context.getString(R.string.searchresultnum, conversationSearchBean.getMsgNum()));
        // The own-address and robot-address cases load the assistant drawable without circleCrop.
        // Only the two avatar branches below crop to a circle.
        if (conversationSearchBean.getTargetDomain().equals(UserService.getInstance().getCurrentUser().getUserAtDomain())) {
            GlideApp.with(ivIcon).load(R.drawable.xiaohui_assistant).into(ivIcon);
        } else if (conversationSearchBean.getTargetDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            GlideApp.with(ivIcon).load(R.drawable.xiaohui_assistant).into(ivIcon);
        } else if (StringUtils.isNotBlank(conversationSearchBean.getIconUrl())) {
            // The default avatar is shown as a placeholder while the URL loads.
            GlideApp.with(context).load(conversationSearchBean.getIconUrl()).apply(RequestOptions.placeholderOf(R.drawable.default_avatar)).circleCrop().into(ivIcon);
        } else {
            GlideApp.with(context).load(R.drawable.default_avatar).circleCrop().into(ivIcon);
        }
    }
}
