/*
 * Shows a message's pictures in a RecyclerView, where each list entry is either a JSON object
 * carrying a path, width and height, or a bare path. The adapter keeps the list, the owning
 * message and a click listener, and replace swaps all three before redrawing. On bind, the
 * ViewHolder parses the entry and picks one of two image views. A list with exactly one item gets
 * a single view sized from the picture's aspect ratio. Longer lists get center-cropped thumbnails
 * with rounded corners. Tapping an item sends its position, the fixed value 3 and the message to
 * the listener.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeboardPicBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;

public class PhotoDisplayAdapterRevision extends RecyclerAdapterSafe<PhotoDisplayAdapterRevision.ViewHolder> {
    private final Activity mContext;
    /**
     * May be null; the item count then treats it as empty.
     */
    private       List<String>      mList;
    private       IOnItemClick      listener;
    private       MainMessageBean   messageBean;

    public PhotoDisplayAdapterRevision(Activity context, List<String> mList, MainMessageBean messageBean, IOnItemClick listener) {
        super();
        this.mContext = context;
        this.mList    = mList;
        this.listener = listener;
        this.messageBean = messageBean;
    }


    /**
     * The click handler reads the listener and message from these fields when the tap happens, so
     * taps after this call report the new values.
     */
    public void replace(List<String> mList, MainMessageBean messageBean, IOnItemClick listener) {
        this.messageBean = messageBean;
        this.listener    = listener;
        this.mList       = mList;
        notifyDataSetChanged();
    }


    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                .item_photo_display_revision, parent, false));
    }

    @Override public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // Reached only for positions below getItemCount, so the list is non-null here.
        holder.setView(position , mList.get(position));
    }

    @Override public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
         ImageView ivCover;
        ImageView ivCoverSingle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivCoverSingle = itemView.findViewById(R.id.iv_cover_single);

        }

        /**
         * If the JSON parse or any field read throws, the whole string is used as the path, and
         * width and height become -1 to mean the size is unknown.
         */
        public void setView(int position ,String url) {
            try {
                NoticeboardPicBean fromJson = GsonUtils.fromJson(url, NoticeboardPicBean.class);
                String path = fromJson.getPath();
                int width = fromJson.getWidth();
                int height = fromJson.getHeight();
                initView(position,path,width,height);
            } catch (Exception e) {
                initView(position,url,-1,-1);
            }
        }

        /**
         * The caller passes width and height as -1 when the size is unknown; a value of 0 means
         * that side is missing.
         */
        private void initView(int position, String url , int width,int height) {
            int compressWidth = 400;
            StringBuilder compressUrl = new StringBuilder();
            // Removes the last four characters, such as an extension. For example, "a/b.png"
            // becomes "a/b_compression.jpg?imageView2/0/h/400". The path must have at least four
            // characters, or substring throws.
            compressUrl.append(url.substring(0, url.length() - 4));
            compressUrl.append("_compression");
            compressUrl.append(".jpg");
            compressUrl.append("?imageView2/0/h/");
            compressUrl.append(compressWidth);
            // Both display branches load this full address, which is the image base prefix
            // followed by the path.
            String format = HttpConstants.BASE_URL_IMAGE+url;
            String format1 = compressUrl.toString();
            compressUrl.setLength(0);
            // The count is the adapter's total, so only a message with one picture uses the sized
            // single view.
            if (getItemCount() == 1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivCoverSingle.getLayoutParams();
                // With the size unknown, the width is two fifths of the screen and the height
                // follows the content. On a 1080-pixel screen the width is 432.
                if(width==-1&&height==-1){
                    layoutParams.width = (int) (2f/5f*ScreenUtils.getScreenWidth());
                    layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                }else{
                    // A zero side is replaced by a third of the screen width, so the ratios below
                    // never divide by zero.
                    float imgW = width ==0?1f/3f*ScreenUtils.getScreenWidth():width;
                    float imgH = height ==0?1f/3f*ScreenUtils.getScreenWidth():height;
                    float minWidth = 1f/3f*ScreenUtils.getScreenWidth();
                    float minHeight = 1f/3f*ScreenUtils.getScreenWidth();
                    float maxWidth = 2f/3f*ScreenUtils.getScreenWidth();
                    float radio = imgW / imgH;
                    float radioH = imgH / imgW;
                    // For a picture more than three times taller than wide, the box is a third of
                    // the screen wide and three times that tall. On a 1080-pixel screen that is
                    // 360 by 1080.
                    if (radioH> 3f){
                        layoutParams.width = (int) minWidth;
                        layoutParams.height = (int) (minWidth *3);
                    }else if (radio>3f){
                        layoutParams.width = (int) maxWidth;
                        layoutParams.height = (int)(maxWidth/3);
                    }else if (imgW>imgH){//横向拉伸
                        // On a 1080-pixel screen, an 800 by 600 picture gets width 540 and height
                        // 540 times 0.75, which is 405.
                        layoutParams.width = (int) (1f/2f*ScreenUtils.getScreenWidth());
                        layoutParams.height = (int) (layoutParams.width*radioH);
                    }else if(imgH>imgW){//纵向拉伸
                        // On a 1080-pixel screen, a 600 by 900 picture gets width 360 and height
                        // 360 times 1.5, which is 540.
                        layoutParams.width = (int) minWidth;
                        layoutParams.height = (int) (layoutParams.width*radioH);
                    }else{
                        layoutParams.width = (int) minWidth;
                        layoutParams.height = (int) minHeight;
                    }
                    // CENTER draws the picture at its own size in the middle of the box, without
                    // scaling it.
                    ivCoverSingle.setScaleType(ImageView.ScaleType.CENTER);
                    ivCoverSingle.setLayoutParams(layoutParams);
                }
                ivCoverSingle.setLayoutParams(layoutParams);
                Glide.with(ivCover).load(format).into(ivCoverSingle);
                ivCoverSingle.setVisibility(View.VISIBLE);
                ivCover.setVisibility(View.GONE);
            } else {
                Glide.with(ivCover)
                        .load(format)
                        .apply(ImageUtil.getGlideCenterCropWithCornersOptions(2))
                        .into(ivCover);
                // Both branches set both views' visibility because holders are recycled. A holder
                // last used in the other mode would otherwise keep showing the wrong view.
                ivCoverSingle.setVisibility(View.GONE);
                ivCover.setVisibility(View.VISIBLE);
            }
            // Each bind replaces the earlier listener, and the click reports the position captured
            // at bind time.
            itemView.setOnClickListener(v -> {
                //预览图片
                if(getOuterAdapter().listener != null){
                    getOuterAdapter().listener.onItemClick(position, 3, getOuterAdapter().messageBean);
                }
            });
        }

        /**
         * Gives the click handler the enclosing adapter, so it reads the adapter's current fields.
         */
        private PhotoDisplayAdapterRevision getOuterAdapter() {
            return PhotoDisplayAdapterRevision.this;
        }
    }
}
