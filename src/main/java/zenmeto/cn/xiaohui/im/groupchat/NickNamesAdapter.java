/*
 * Shows a list of nick names as RecyclerView rows, each formatted through the
 * user_im_group_at_someone string, and reports the tapped name to an optional listener. The owner
 * supplies the names with setNickNames and the listener with setNickNameClickListener. Rows are
 * inflated from listitem_nickname and filled in onBindViewHolderSafe, and getItemCount treats a
 * null list as empty.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class NickNamesAdapter extends RecyclerAdapterSafe<NickNamesAdapter.NickNameViewHolder> {

    private final String TAG="NickNamesAdapter";

    private AvatarLongClickNickNamesPopupUtil.NickNameClickListener nickNameClickListener;

    /**
     * Null until setNickNames is called. Until then getItemCount reports 0, so no row is bound and
     * the get in onBindViewHolderSafe is never reached.
     */
    private List<String> nickNames=null;

    class NickNameViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_nickName)
        TextView tvNickNaem;

         public NickNameViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }

    @NonNull
    @Override
    public NickNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.listitem_nickname, parent,false);

        NickNameViewHolder viewHolder = new NickNameViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull NickNameViewHolder holder, int position) {

        String nickName = this.nickNames.get(position);
        holder.tvNickNaem.setText(XiaohuiApp.getApp().getString(R.string.user_im_group_at_someone,nickName));

        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set or replaced later still receives taps on rows already shown; with a null
        // listener the tap is only logged.
        holder.itemView.setOnClickListener(v ->{
            LogUtils.v(TAG,"onclick event @"+nickName);
            if(nickNameClickListener!=null){
                nickNameClickListener.callback(nickName);
            }
        });

    }

    public void setNickNames(List<String> nickNames){

         // Stores the reference without notifying the adapter, so the rows on screen change only
         // after the owner triggers a refresh.
         this.nickNames=nickNames;

    }

    @Override
    public int getItemCount() {

        return this.nickNames!=null?this.nickNames.size():0;
    }

    public void  setNickNameClickListener(AvatarLongClickNickNamesPopupUtil.NickNameClickListener nickNameClickListener){

        this.nickNameClickListener=nickNameClickListener;

    }


}
