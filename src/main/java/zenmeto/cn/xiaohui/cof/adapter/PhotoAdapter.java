/*
 * Grid adapter for a list of photo strings in which the entry "addPic" becomes an add tile. Each
 * bind sizes the cover square and shows either the add tile or the cover with a delete icon.
 * Strings starting with "http" load through Glide and anything else loads as a local file. Taps go
 * to IOnItemClick: the add tile reports through onItemClickWithView, and the delete icon through
 * onItemClick with the row's position and string. setList swaps the whole list and redraws every
 * row.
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
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;

public class PhotoAdapter extends RecyclerAdapterSafe<PhotoAdapter.ViewHolder> {
    private final Activity mContext;
    /**
     * Held by reference. getItemCount calls size() on it directly, so the list passed in must not
     * be null.
     */
    private List<String> mList = new ArrayList<>();
    private IOnItemClick listener;

    public PhotoAdapter(Activity context, List<String> list, IOnItemClick listener) {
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, viewGroup, false));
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
        SimpleDraweeView ivCover;
        RelativeLayout rlAdd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivCover = itemView.findViewById(R.id.iv_cover);
            rlAdd = itemView.findViewById(R.id.rl_add);
        }

        public void setView(int position, String photoUrl) {
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            // Three cells per row: with a 1080 px window and 45 dp at density 3 (135 px), 945 / 3
            // gives 315 px squares.
            int width = DisplayUtil.getWindowWidth(mContext) - DisplayUtil.dp2px(mContext, 45.0F);
            lp.width = width / 3;
            lp.height = width / 3;
            ivCover.setLayoutParams(lp);
            // Both branches set all three views because a recycled holder may have shown the other
            // kind of cell.
            if ("addPic".equals(photoUrl)) {
                ivDelete.setVisibility(View.GONE);
                ivCover.setVisibility(View.GONE);
                rlAdd.setVisibility(View.VISIBLE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                rlAdd.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);

                if (photoUrl.startsWith("http")) {
                    Glide.with(mContext).load(photoUrl).into(ivCover);
                } else {
                    ImagePipelineConfigUtils.setImg(ivCover, ImagePipelineConfigUtils.getUriForFILE(photoUrl), 512, 512, 0);
                }
            }

            // Listeners are replaced on every bind so the captured position and string match the
            // current row. A tap on a photo cell reports nothing here.
            itemView.setOnClickListener(view -> {
                if (listener != null && "addPic".equals(photoUrl)) {
                    listener.onItemClickWithView(position, 0, rlAdd,photoUrl);
                }

            });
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
