/*
 * Bottom-anchored popup that shows one ReferenceAnswerObj in full: a title built from its increId,
 * the answerer's name and circular avatar, the creation date, and either the text content or an
 * image. initView binds the child views from the layout returned by setLayoutId. showEssenceWindow
 * fills those views and shows the window, so it relies on them already being bound. Tapping the
 * image opens a picture viewer on that single image with download enabled.
 */
package zenmeto.cn.xiaohui.im.quote.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BasePopupWindow;
import com.lanvalor.xhcommonlib.widget.GenericViewHolder;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.image.PictureConfig;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EssenceDetailPopupWindow extends BasePopupWindow {
    private TextView tvEssenceTitle,tvUserName,tvDate,tvEssenceContent;
    private ImageView ivUserAvatar,ivEssenceContent;

    public EssenceDetailPopupWindow(Activity activity) {
        // The popup fills the screen width and wraps its content height.
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.popup_essence_detail;
    }

    @Override
    protected void initView(GenericViewHolder holder) {
        tvEssenceTitle=holder.getChildTextView(R.id.tvEssenceTitle);
        // The avatar, name and date views take their ids from the zenmeto.cn.xiaohui.rc resource
        // class rather than the app's own R.
        ivUserAvatar=holder.getChildImageView(zenmeto.cn.xiaohui.rc.R.id.ivUserAvatar);
        tvUserName=holder.getChildTextView(zenmeto.cn.xiaohui.rc.R.id.tvUserName);
        tvDate=holder.getChildTextView(zenmeto.cn.xiaohui.rc.R.id.tvDate);
        tvEssenceContent=holder.getChildTextView(R.id.tvEssenceContent);
        ivEssenceContent=holder.getChildImageView(R.id.ivEssenceContent);
        // Lets a long text answer scroll inside the TextView instead of being cut off at the
        // view's bounds.
        tvEssenceContent.setMovementMethod(new ScrollingMovementMethod());

    }
    //精华全文弹窗
    public void showEssenceWindow(ReferenceAnswerObj referenceAnswerObj, View parent){
        tvEssenceTitle.setText(Cxt.getStr(R.string.essence,referenceAnswerObj.getIncreId()));
        tvUserName.setText(referenceAnswerObj.getAnswerer().getNickName());
        tvDate.setText(StringUtils.longToDateStr(referenceAnswerObj.getCreatedAt()));
        GlideApp.with(mActivity).load(referenceAnswerObj.getAnswerer().getAvatar()).circleCrop().into(ivUserAvatar);
        //文字内容or图片
        if (TextUtils.isEmpty(referenceAnswerObj.getContentThumbUrl())) {
            tvEssenceContent.setVisibility(View.VISIBLE);
            ivEssenceContent.setVisibility(View.GONE);
            tvEssenceContent.setText(referenceAnswerObj.getContent());
        }else {
            tvEssenceContent.setVisibility(View.GONE);
            ivEssenceContent.setVisibility(View.VISIBLE);
            GlideApp.with(mActivity).load(referenceAnswerObj.getContentUrl()).into(ivEssenceContent);
            // Set on every call that shows an image, replacing the previous listener, so the
            // viewer opens the image of the answer shown last.
            ivEssenceContent.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    ArrayList<String> imageUrls=new ArrayList<>();
                    imageUrls.add(referenceAnswerObj.getContentUrl());
                    // A one-item list at position 0, shown with a counter and a download option
                    // into the given folder name.
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setListData(imageUrls)
                            .setPosition(0)
                            .setDownloadPath("xiaohui")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                            .build();
                    pictureConfig.gotoActivity(mActivity,pictureConfig);
                }
            });
        }
        // Anchored to the bottom of the parent's window with no offset.
        showAtLocation(parent,Gravity.BOTTOM,0,0);
    }
}
