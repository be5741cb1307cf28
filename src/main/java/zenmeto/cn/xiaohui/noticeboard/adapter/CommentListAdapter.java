/*
 * Lists notice-board message entries in a RecyclerView by filling the bind, view-type, create and
 * size hooks of AbstractDiffBaseAdapter. When the list is null or empty, the size hook reports one
 * row and the type hook marks it as empty, so a single placeholder layout shows instead of a blank
 * list. For real entries, each ViewHolder fills a row with a relative time, a nickname, the
 * content or a like marker, and a circular avatar, and opens NoticeDetailActivity on tap.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.noticeboard.NoticeDetailActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class CommentListAdapter extends AbstractDiffBaseAdapter<CommentListAdapter.ViewHolder> {
    private final Activity mContext;
    /**
     * Not final, so setList can swap it; every hook reads this reference at the time it is called.
     */
    private List<NoticeMessageBean> mList;

    /**
     * View type depends on the list state, not on the row, so either every row holds data or the
     * single row is the placeholder.
     */
    private final int VIEW_TYPE_HAVE_DATA = 0;
    private final int VIEW_TYPE_EMPTY_DATA = 1;

    public CommentListAdapter(Activity context, List<NoticeMessageBean> data) {
        mContext = context;
        mList = data;
    }

    /**
     * Only replaces the reference and returns this for chaining; nothing here triggers a refresh.
     */
    public CommentListAdapter setList(List<NoticeMessageBean> list) {
        this.mList = list;
        return this;
    }

    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position) {
        // Guards the placeholder row: with an empty list, position 0 has no entry, so binding is
        // skipped.
        if (!CommonUtils.isListEmpty(mList)) {
            holder.setView(mList.get(position));
        }
    }

    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position, List payloads) {
        // Payloads are ignored, so every partial update becomes a full rebind.
        this.OnBindViewHolderLocal(holder, position);
    }

    @Override
    protected int getMyItemViewType(int position) {
        if (!CommonUtils.isListEmpty(mList)) {
            //list类型
            return VIEW_TYPE_HAVE_DATA;
        } else {
            //空页面
            return VIEW_TYPE_EMPTY_DATA;
        }
    }

    @Override
    protected CommentListAdapter.ViewHolder myOnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY_DATA) {
            //只设置item样式，不注册点击事件
            return new ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_empty_data, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_comment_list, parent, false));
        }
    }

    @Override
    protected int myListSize() {
        // Example: a null list or zero entries give 1 (the placeholder row); five entries give 5.
        return mList == null || mList.size() == 0 ? 1 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivItemCommentAvatar;
        TextView tvItemCommentNick;
        TextView tvItemCommentContent;
        TextView tvItemCommentTime;
        ImageView ivItemCommentLike;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItemCommentAvatar = (ImageView) itemView.findViewById(R.id.iv_item_comment_avatar);
            tvItemCommentNick = (TextView) itemView.findViewById(R.id.tv_item_comment_nick);
            tvItemCommentContent = (TextView) itemView.findViewById(R.id.tv_item_comment_content);
            tvItemCommentTime = (TextView) itemView.findViewById(R.id.tv_item_comment_time);
            ivItemCommentLike = itemView.findViewById(R.id.iv_item_comment_like);
        }

        public void setView(NoticeMessageBean bean) {
            // Elapsed milliseconds since creation, split into whole days, hours within the day and
            // minutes within the hour; e.g. 5,400,000 ms gives day 0, hour 1, min 30, shown as one
            // hour ago.
            long deltaTime = System.currentTimeMillis() - bean.getCreateTime();
            long day = (deltaTime / 1000 / 60 / 60 / 24);
            long hour = (deltaTime / 1000 / 60 / 60 % 24);
            long min = (deltaTime / 1000 / 60 % 60);
            // Checks run from the largest unit down; min must exceed 1, so anything under two
            // minutes (65 s gives min 1) shows the just-now text, as does a createTime in the
            // future, where every part is zero or negative.
            if (day > 0) {
                tvItemCommentTime.setText(day + "天前");
            } else if (hour > 0) {
                tvItemCommentTime.setText(hour + "小时前");
            } else if (min > 1) {
                tvItemCommentTime.setText(min + "分钟前");
            } else {
                tvItemCommentTime.setText("刚刚");
            }
            tvItemCommentNick.setText(bean.getUserName());
            // Empty content marks a like rather than a comment: the like icon shows, and text
            // appears only when that like was cancelled.
            if(TextUtils.isEmpty(bean.getContent())){
                if(bean.isDeleted()){
                    tvItemCommentContent.setText("该点赞已取消");
                }else {
                    tvItemCommentContent.setText("");
                }
                ivItemCommentLike.setVisibility(View.VISIBLE);
            }else {
                ivItemCommentLike.setVisibility(View.GONE);
                tvItemCommentContent.setText(bean.getContent());
            }

            GlideApp.with(ivItemCommentAvatar)
                    .load(bean.getImageUrl())
                    .apply(ImageUtil.getGlideCirCleCrop())
                    .into(ivItemCommentAvatar);

            // Listeners are set again on every bind so a recycled holder opens the entry it now
            // shows; infoType is 1 for a like and 2 for a comment.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("infoType",TextUtils.isEmpty(bean.getContent())?1:2);
                intent.putExtra("comment_id",bean.getCommentId());
                mContext.startActivity(intent);
            });
            // Repeats the row-click action on the content text, with the same extras.
            tvItemCommentContent.setOnClickListener(v -> {

                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("infoType",TextUtils.isEmpty(bean.getContent())?1:2);
                intent.putExtra("comment_id",bean.getCommentId());
                mContext.startActivity(intent);
            });
        }
    }
}
