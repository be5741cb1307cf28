/*
 * Looks up the home info row's child views once, by id, so binding code can reach them without
 * searching again. It extends the adapter's AbstractViewHolder and adds icon text, line and left
 * container views that the adapter's nested holder does not have, while lacking that holder's
 * unread container view. Inside DefaultInfoAdapter, the name resolves to the nested class rather
 * than this one.
 */
package zenmeto.cn.xiaohui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.home.DefaultInfoAdapter.AbstractViewHolder;

public class InfoViewHolder extends AbstractViewHolder {
    View head;
    View conversationList;
    ImageView icon;
    TextView infoTitle;
    TextView infoUnreadText;
    TextView infoTime;
    TextView infoContent;
    private final View infoBanner;
    TextView infoIconTxt;
    View line;
    View leftContainer;

    public InfoViewHolder(View itemView) {
        super(itemView);
        head = itemView.findViewById(R.id.info_head);
        conversationList = itemView.findViewById(R.id.conversation_list);
        icon = (ImageView) itemView.findViewById(R.id.info_icon);
        infoTitle = (TextView) itemView.findViewById(R.id.info_title);
        infoUnreadText = (TextView) itemView.findViewById(R.id.unread_count_text);
        infoTime = (TextView) itemView.findViewById(R.id.info_time);
        infoContent = (TextView) itemView.findViewById(R.id.info_content);
        infoBanner = itemView.findViewById(R.id.info_banner);
        infoIconTxt = (TextView) itemView.findViewById(R.id.info_icon_txt);
        line = itemView.findViewById(R.id.line);
        leftContainer = itemView.findViewById(R.id.left_container);
    }
}
