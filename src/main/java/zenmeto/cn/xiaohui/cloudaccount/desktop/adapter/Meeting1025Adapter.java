/*
 * Recycler adapter for a meeting file list made of MeetingInfo rows, each tagged with a view type
 * that chooses both its layout and how it is bound. onCreateViewHolder inflates separate layouts
 * for head, foot, divider, public-folder and back rows, and leaves item, empty and any other type
 * to the base adapter's default layout. onBindViewHolderSafe fills titles, file or folder items,
 * folder-entry rows and an empty placeholder, routing clicks to four optional host listeners; a
 * clicked view carries its MeetingInfo or its position as the tag.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping;

public class Meeting1025Adapter extends BaseRecyclerAdapter<Meeting1025Adapter.MeetingInfo> {
    /**
     * View type codes kept in MeetingInfo.type and returned by getItemViewType; they must stay
     * distinct because both onCreateViewHolder and onBindViewHolderSafe switch on them.
     */
    public static final int TYPE_HEAD = 10;
    public static final int TYPE_ITEM = 11;
    public static final int TYPE_FOOT = 12;
    public static final int TYPE_DIVIDER = 13;
    public static final int TYPE_EMPTY = 14;
    public static final int TYPE_PUB = 15;
    public static final int TYPE_BACK = 16;
    /**
     * Gets clicks on a file item's fl_check area, with the clicked view's tag set to the adapter
     * position.
     */
    private View.OnClickListener onSwichCLicklistener;
    /**
     * Gets clicks on public-folder rows; the row's MeetingInfo is the itemView tag.
     */
    private View.OnClickListener onPublicFoldClickListener;
    /**
     * Gets clicks on back rows; the row's MeetingInfo is the itemView tag.
     */
    private View.OnClickListener onBackFoldClickListener;
    /**
     * Gets clicks on item rows shown as folders; the row's MeetingInfo is the itemView tag.
     */
    private View.OnClickListener onFoldClickListener;//文件夹

    public Meeting1025Adapter(Context context, List<MeetingInfo> list) {
        // The default layout passed to the base adapter serves TYPE_ITEM, TYPE_EMPTY and any type
        // not listed in onCreateViewHolder.
        super(context, R.layout.item_meeting1025_item, list);
    }

    public void setOnSwichCLicklistener(View.OnClickListener onSwichCLicklistener) {
        this.onSwichCLicklistener = onSwichCLicklistener;
    }

    public void setOnPublicFoldClickListener(View.OnClickListener onPublicFoldClickListener) {
        this.onPublicFoldClickListener = onPublicFoldClickListener;
    }

    public void setOnBackFoldClickListener(View.OnClickListener onBackFoldClickListener) {
        this.onBackFoldClickListener = onBackFoldClickListener;
    }

    public void setOnFoldClickListener(View.OnClickListener onFoldClickListener) {
        this.onFoldClickListener = onFoldClickListener;
    }

    public static class MeetingInfo {
        @IntRange(from = TYPE_HEAD, to = TYPE_PUB)
        public int type;
        /**
         * Shown only by head rows; item rows show info's name instead.
         */
        public String title;
        /**
         * Read only by item rows; the other bindings never touch it.
         */
        public VideoMeetingScanInfo.IVideoMeeting info;

        public MeetingInfo(int type, VideoMeetingScanInfo.IVideoMeeting info) {
            this.type = type;
            this.info = info;
        }

        public MeetingInfo(int type, String title, VideoMeetingScanInfo.IVideoMeeting info) {
            this.type = type;
            this.title = title;
            this.info = info;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type decides the layout, so changing a row's type changes how it is
        // inflated and bound.
        return getList().get(position).type;
    }

    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecViewHolder holder;
        switch (viewType) {
            case TYPE_HEAD:
                holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_head
                        , parent, false));
                break;
            case TYPE_FOOT:
                holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_foot
                        , parent, false));
                break;
            case TYPE_DIVIDER:
                holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_divide
                        , parent, false));
                break;
            case TYPE_PUB:
                holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting_space_file_pub, parent, false));
                break;
            case TYPE_BACK:
                holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting_space_file_back, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        MeetingInfo item = getList().get(position);
        // Clears a listener left over from a recycled holder, so rows that set none (head, empty,
        // plain files) can't be clicked as a whole.
        holder.itemView.setOnClickListener(null);
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                holder.setTextView(com.lanvalor.xhbase.R.id.tv_title, item.title);
                break;
            case TYPE_ITEM:
                holder.setTextView(com.lanvalor.xhbase.R.id.tv_title, item.info.getName());
                // A row is shown as a folder only when all() is positive and isFold() is true; a
                // fold with all() of 0 falls to the file branch and gets a check box.
                if (item.info.all() > 0 && item.info.isFold()) {
                    holder.getView(R.id.fl_check).setVisibility(View.GONE);
                    final ImageView iv = holder.getImageView(R.id.iv_pic);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    // Folders use a 25dp icon and the file branch resets it to 48dp, because
                    // recycled holders move between both branches.
                    lp.width = DensityUtil.dp2px(25);
                    lp.height = DensityUtil.dp2px(25);
                    iv.setLayoutParams(lp);
                    // Clears any pending Glide load on this recycled view so a late image can't
                    // overwrite the folder icon.
                    Glide.with(mContext).clear(iv);
                    iv.setImageResource(R.drawable.icon_folder);
                    holder.itemView.setTag(item);
                    holder.itemView.setOnClickListener(onFoldClickListener);
                } else {
                    ViewGroup.LayoutParams lp = holder.getImageView(R.id.iv_pic).getLayoutParams();
                    lp.width = DensityUtil.dp2px(48);
                    lp.height = DensityUtil.dp2px(48);
                    holder.getImageView(R.id.iv_pic).setLayoutParams(lp);

                    if (TextUtils.isEmpty(item.info.getImage())) {
                        // With no image URL, an icon is chosen from the file name.
                        int fileTypeIconResIdByMaterial = FileTypeIconMapping.INSTANCE.getFileTypeIconResIdByMaterial(item.info.getName());
                        Glide.with(mContext).clear(holder.getImageView(R.id.iv_pic));
                        holder.getImageView(R.id.iv_pic).setImageResource(fileTypeIconResIdByMaterial);
                    } else {
                        Glide.with(mContext).load(item.info.getImage()).into(holder.getImageView(R.id.iv_pic));
                    }
                    holder.getView(R.id.fl_check).setVisibility(View.VISIBLE);
                    holder.getView(R.id.fl_check).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            // Passes the position captured at bind time to onSwichCLicklistener
                            // through the view's tag.
                            v.setTag(position);
                            if (onSwichCLicklistener != null) {
                                onSwichCLicklistener.onClick(v);
                            }
                        }
                    });
                    CheckBox check = holder.getCheckBox(R.id.cb_check);
                    // Check state is set from isShare on each bind, so recycled boxes don't keep
                    // an old state.
                    check.setChecked(item.info.isShare());
                }

                break;
            case TYPE_PUB:
                holder.getTextView(com.lanvalor.xhbase.R.id.tv_name).setTextColor(Color.BLACK);
                // Public rows get a white background and back rows color_d; both are set on each
                // bind because holders are reused.
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(onPublicFoldClickListener);
                break;
            case TYPE_BACK:
                holder.getTextView(com.lanvalor.xhbase.R.id.tv_name).setTextColor(Color.BLACK);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_d));
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(onBackFoldClickListener);
                break;
            case TYPE_EMPTY:
                holder.setTextView(com.lanvalor.xhbase.R.id.tv_title, "暂无内容");
                // The placeholder image comes from the current skin; with no path, the view keeps
                // whatever image it already had.
                String path = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
                if (!TextUtils.isEmpty(path))
                    Glide.with(mContext).load(path).apply(new RequestOptions().centerCrop()).into(holder.getImageView(R.id.iv_pic));
                // The empty row reuses the item layout, so its check area is hidden.
                holder.getView(R.id.fl_check).setVisibility(View.GONE);
                break;
        }
    }
}
