/*
 * Grid adapter over photo strings in which the entry "addPic" shows only an add tile and every
 * other entry shows a cover with a delete icon over a separate background view. Cell size comes
 * from the item_photo_revision layout, not the window width. Strings starting with "http" load
 * through Glide; the rest load as local files at 100 by 100 with 5 as the last argument. Taps on
 * the add tile go to onItemClickWithView, and taps on the delete icon go to onItemClick.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;

public class PhotoAdapterRevision extends RecyclerAdapterSafe<PhotoAdapterRevision.ViewHolder> {
    private Activity mContext;
    /**
     * Replaced by the constructor argument and by setList. It must be non-null since getItemCount
     * reads its size directly.
     */
    private List<String> mList = new ArrayList<>();
    private IOnItemClick listener;

    public PhotoAdapterRevision(Activity context, List<String> list, IOnItemClick listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
    }

    public void setList(List<String> photoList) {
        mList = photoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_revision, viewGroup, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.setView(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        View v_delete_bg;
        SimpleDraweeView ivCover;
        RelativeLayout rlAdd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            v_delete_bg = itemView.findViewById(R.id.v_delete_bg);
            ivCover = itemView.findViewById(R.id.iv_cover);
            rlAdd = itemView.findViewById(R.id.rl_add);
        }

        public void setView(int position, String photoUrl) {
            // Every view's visibility is set in both branches, since recycled holders switch
            // between add tile and photo.
            if ("addPic".equals(photoUrl)) {
                v_delete_bg.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivCover.setVisibility(View.GONE);
                rlAdd.setVisibility(View.VISIBLE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                rlAdd.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
                v_delete_bg.setVisibility(View.VISIBLE);
                // Only a literal "http" prefix marks a remote image; everything else is turned
                // into a file URI.
                if (photoUrl.startsWith("http")) {
                    Glide.with(mContext).load(photoUrl).into(ivCover);
                } else {
                    ImagePipelineConfigUtils.setImg(ivCover, ImagePipelineConfigUtils.getUriForFILE(photoUrl),100,100, 5);
                }

            }

            // Whole-cell taps report only for the add tile, passing rlAdd as the view. Photo cells
            // respond only through the delete icon.
            itemView.setOnClickListener(view -> {
                if (listener != null && "addPic".equals(photoUrl)) {
                    listener.onItemClickWithView(position, 0, rlAdd,photoUrl);
                }

            });
            // The delete icon is hidden on the add tile, so this reports photo rows with their
            // position, 0 and the string.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, 0, photoUrl);
                    }
                }
            });
        }
    }
}
