/*
 * Renders one consultation-service conversation row on top of the shared group-row setup. The
 * constructor configures the avatar view once. Each setData call then rebinds the long-press
 * handler, starts a Glide avatar load and hides the read label. The owning adapter is kept so a
 * long press can open its delete popup for the conversation bound at that moment.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.ConsulterServiceConversation;
import zenmeto.cn.xiaohui.im.ConsulterServiceConversationListItemAdapter;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ConsulterServiceConversationViewHolder extends BaseChatGroupViewHolder {
    private ConsulterServiceConversationListItemAdapter adapter;

    public ConsulterServiceConversationViewHolder(View itemView, ConsulterServiceConversationListItemAdapter adapter) {
        super(itemView, true, null);
        this.adapter = adapter;
        // Fallback images and the layout manager are set once per holder, not on each bind, so
        // recycled rows keep them.
        conIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
        .setLayoutManager(new WeChatLayoutManager(itemView.getContext()));
        conIcon.setDrawBackground(true);
    }

    public void setData(ConsulterServiceConversation con) {
        super.setCommonData(con);
        ConsulterServiceConversationViewHolder holder = this;
        // The listener is replaced on every bind and captures the current con, so a recycled
        // holder offers deletion of the conversation it now shows.
        itemView.setOnLongClickListener(v -> {
            adapter.showDeletePop(itemView.getContext(),itemView,holder,con);
            return true;
        });
        setAvatar(con);
        // Read receipts are never shown for this row type, whatever the shared setup left in the
        // label.
        tvReader.setVisibility(View.GONE);
    }

    private void setAvatar(ConsulterServiceConversation con){
        // A non-blank icon URL wins; a blank or empty URL falls back to the bean's local resource
        // id.
        GlideApp.with(itemView.getContext())
                .load(StringUtils.isNotBlank(con.getIconUrl())?con.getIconUrl():con.getIconResId())
                .placeholder(R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).circleCrop()
                .into(new CustomViewTarget<SImageView,Drawable>(conIcon){
                    // Each of the three callbacks passes Glide's drawable straight to conIcon; on
                    // failure it is whatever Glide supplies for the error state, which can be
                    // null.
                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        conIcon.setDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        conIcon.setDrawable(drawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable drawable) {
                        // Runs when the request is cleared, for example when the row is recycled,
                        // so the old avatar is replaced.
                        conIcon.setDrawable(drawable);
                    }
                });
    }
}
