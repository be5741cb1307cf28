/*
 * Shows a servant-group conversation row using the group row from its parent. setData hands the
 * conversation to setCommonData. The overrides force the normal default avatar as the fallback
 * icon and add circular cropping to whatever image the parent's request loads.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.utils.GlideRequest;

public class ServantGroupViewHolder extends BaseChatGroupViewHolder {

    public ServantGroupViewHolder(View itemView, ConversationLongClickListener longClickListener) {
        super(itemView, true, longClickListener);
    }

    public void setData(ServantGroupConversation con) {
        super.setCommonData(con);
    }

    @Override
    protected void loadConversationIcon(int defIconResId) {
        // The default passed in by the caller is ignored, so this row type always falls back to
        // the normal default avatar.
        super.loadConversationIcon(R.drawable.default_normal_avator);
    }

    @Override
    protected GlideRequest<Bitmap> configOptions(GlideRequest<Bitmap> glideRequest) {
        // Keeps all of the parent's request options and adds a circle crop on top, so the loaded
        // bitmap is drawn round.
        return super.configOptions(glideRequest)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()));
    }

}
