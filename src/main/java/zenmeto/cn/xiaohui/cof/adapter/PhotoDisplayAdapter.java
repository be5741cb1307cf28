/*
 * Read-only grid of message photos. Each stored path is rewritten to its compressed variant,
 * prefixed with HttpConstants.BASE_URL_IMAGE and loaded with Glide into a square cell. Tapping a
 * cell reports the row position with 3 and the whole MainMessageBean to IOnItemClick. replace
 * swaps the list, bean and listener together before redrawing, and a null list counts as empty.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class PhotoDisplayAdapter extends RecyclerAdapterSafe<PhotoDisplayAdapter.ViewHolder> {
    private final Activity mContext;
    private List<String> mList;
    private MainMessageBean messageBean;
    private IOnItemClick listener;

    public PhotoDisplayAdapter(Activity context, List<String> list, MainMessageBean bean, IOnItemClick listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
        messageBean = bean;

    }

    /**
     * All three are swapped at once so clicks on the new rows carry the new bean.
     */
    public void replace(List<String> photoList, MainMessageBean bean, IOnItemClick listener) {
        this.messageBean = bean;
        this.listener = listener;
        this.mList = photoList;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_display, viewGroup, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.setView(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        public void setView(int position, String photoUrl) {
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            // With a 1080 px window and 90 dp at density 3 (270 px), 810 / 3 gives 270 px per
            // side.
            int width = DisplayUtil.getWindowWidth(mContext) - DisplayUtil.dp2px(mContext, 90.0F);
            lp.width = width / 3;
            lp.height = width / 3;
            ivCover.setLayoutParams(lp);
            StringBuilder builder = new StringBuilder();
            // The last four characters are dropped as the extension, so "img/a.png" becomes
            // "img/a_compression.jpg". A path shorter than four characters throws.
            builder.append(photoUrl.substring(0, photoUrl.length() - 4));
            builder.append("_compression");
            builder.append(".jpg");
            Log.d("wt", "orgin=" + photoUrl + "compress =" + builder.toString());
            // List entries are therefore paths relative to the image base URL, not full URLs.
            Glide.with(ivCover).load(HttpConstants.BASE_URL_IMAGE + builder.toString()).into(ivCover);
            builder.setLength(0);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the message bean, not the tapped photo string; the position tells
                        // which photo was tapped.
                        listener.onItemClick(position, 3, messageBean);
                    }
                }
            });

        }
    }
}
