/*
 * Shows consulter service conversations in a RecyclerView and offers a popup for deleting one.
 * Rows come from a SortedList that the caller supplies and may replace. Each row is inflated from
 * the conversation list layout and handed to a ConsulterServiceConversationViewHolder, which also
 * receives this adapter. On delete, the message-service cleanup and the badge refresh run on an IO
 * thread, while the entry is removed from the list right away on the calling thread.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.adapter.ConsulterServiceConversationViewHolder;
import zenmeto.cn.xiaohui.business.conversation.bean.ConsulterServiceConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class ConsulterServiceConversationListItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * This list is shared with the caller and can be swapped through setConList. getItemCount
     * treats null as an empty list.
     */
    SortedList<Conversation> conList;
    final CommonMessageService imMessageService = CommonMessageService.getInstance();

    public ConsulterServiceConversationListItemAdapter(Activity activity, SortedList<Conversation> conList){
        this.activity = activity;
        this.conList = conList;
    }
    public void setConList(SortedList<Conversation> conList){
        this.conList = conList;
    }

    /**
     * Resolves a color resource id to its packed ARGB value through the activity's resources.
     */
    public int getColor(int resId) {
        return activity.getResources().getColor(resId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversation_list, parent, false);
        return new ConsulterServiceConversationViewHolder(view,this);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        Conversation conversation = conList.get(position);
        ConsulterServiceConversationViewHolder consulterViewHolder = (ConsulterServiceConversationViewHolder) holder;
        // The cast assumes every entry in conList is a ConsulterServiceConversation; any other
        // Conversation subtype throws a ClassCastException here.
        consulterViewHolder.setData((ConsulterServiceConversation) conversation);
    }

    @Override
    public int getItemCount() {
        return conList!=null?conList.size():0;
    }

    public void showDeletePop(Context context, View achor, RecyclerView.ViewHolder holder, Conversation con){
        // The layout is inflated without a parent because it becomes the content of a popup, not
        // part of the list.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_convasation_deletelist, null, false);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvDelete = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_delete);
        tvDelete.setVisibility(View.VISIBLE);
        View cancelTopView = view.findViewById(R.id.tv_cancelTop);
        View setTopTextView = view.findViewById(R.id.tv_setTop);
        // Only the delete action stays visible; the two pin options in the shared layout are
        // hidden.
        setTopTextView.setVisibility(View.GONE);
        cancelTopView.setVisibility(View.GONE);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // The content is measured with UNSPECIFIED before it is shown, so that popWidth is known
        // and can be used for centering.
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = popup.getContentView().getMeasuredWidth();
        int[] location = new int[2];
        achor.getLocationOnScreen(location);
        int achorViewheigh = achor.getHeight();
        // The row's bottom edge on screen, from the anchor's screen location.
        int prefixOptionHeigh = location[1] + achorViewheigh;
        DisplayMetrics displayMetrics = achor.getContext().getResources().getDisplayMetrics();
        // Rows whose bottom edge passes 80% of the screen height open upward.
        int windowHeigh = (int) (displayMetrics.heightPixels * 0.8);
        achor.getLocationOnScreen(location);
        // items low on the screen open the popup above the anchor
        if(prefixOptionHeigh>windowHeigh){
            // x is location[0] + half the anchor width − half the popup width. For example, 40 +
            // 600/2 − 200/2 = 240. y is −1.5 × the anchor height. With a height of 120 that gives
            // −180, which lifts the popup to 60 px above the row's top.
            popup.showAsDropDown(achor,location[0] + achor.getWidth() / 2 - popWidth / 2,(int) (achor.getHeight()*-1.5));
        }else {
            // Rows above the 80% line get the popup directly below them, with no vertical shift.
            popup.showAsDropDown(achor,location[0] + achor.getWidth() / 2 - popWidth / 2,0);
        }
        tvDelete.setOnClickListener(v -> {
            // The popup closes before the confirm dialog opens, so dismissing the dialog leaves
            // nothing on screen.
            popup.dismiss();
            DialogAlertUtil.confirm(view.getContext(), R.string.deleteconvasation_title, view.getContext().getString(R.string.dialog_isdeleteconvasation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The conversation delete, the history delete and the badge recount run off
                    // the main thread. Nothing here waits for them to finish.
                    ThreadPoolUtils.executeOnIo(()->{
                        String targetAtDomain = con.getTargetAtDomain();
                        imMessageService.deleteSingleConversation(targetAtDomain);
                        imMessageService.deleteHistory(targetAtDomain);
                        ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                    });
                    // The entry is removed at once on the calling thread, so the row disappears
                    // without waiting for the background deletion.
                    conList.remove(con);
                    // Refreshes rows from the deleted row's old position onward. The count comes
                    // from the list after the removal.
                    notifyItemRangeChanged(holder.getAdapterPosition(),getItemCount());

                }
            });
        });
    }

}
