/*
 * Renders a user-to-consultant conversation row using the couple-row base. setData runs the shared
 * setup, then loads the icon URL as a circle-cropped avatar into the custom image view, with the
 * default avatar as placeholder and error image. updateContent first lets the base fill the
 * preview. When a draft exists, it replaces the preview with the formatted draft text, its leading
 * characters coloured red.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ConsulterViewHolder extends BaseCoupleViewHolder{
    public ConsulterViewHolder(View itemView, ConversationLongClickListener conversationLongClickListener) {
        super(itemView, conversationLongClickListener);
    }

    public void setData(UserConsulterConversation con) {
        setCommonData(con);
        // Only the URL is used here, with no local fallback; a failed or empty load ends on the
        // default avatar.
        GlideApp.with(itemView.getContext())
                .load(con.getIconUrl())
                .error(R.drawable.default_normal_avator)
                .placeholder(R.drawable.default_normal_avator)
                .circleCrop()
                .into(new CustomViewTarget<SImageView,Drawable>(conIcon){
                    // view is the target's wrapped view, which is conIcon.
                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        view.setDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        view.setDrawable(drawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable drawable) {
                        view.setDrawable(drawable);
                    }
                });
    }

    @Override
    public void updateContent() {
        // The base text stays in place unless a non-blank draft is present.
        super.updateContent();
        String draft = mConversation.getDraftContent();
        if(StringUtils.isNotBlank(draft)){
            String draftSpan = XiaohuiApp.getApp().getString(R.string.draft_title,draft);
            SpannableString spannableString = new SpannableString(draftSpan);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtils.parseColor("#ff0000"));
            // Colours characters 0 to 3 only, so the formatted string must be at least four
            // characters long; setSpan throws for a shorter one.
            spannableString.setSpan(foregroundColorSpan,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            conContent.setText(spannableString);
        }
    }
}
