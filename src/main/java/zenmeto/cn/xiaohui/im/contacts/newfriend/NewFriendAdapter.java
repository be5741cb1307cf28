/*
 * Binds NewFriend rows into list items and handles accepting and rejecting invitations.
 * onBindViewHolderSafe either shows a title row or fills the avatar, nickname and status.
 * statusCtrl then decides whether the status text or the accept and reject buttons are visible,
 * and attaches a click handler that opens ImContactInfoActivity. The button handlers set up in
 * ViewHolder change the bound NewFriend's status first, redraw the list, then call
 * NewFriendAuditService; a successful accept also reloads the contact list from the network.
 * setList takes the caller's list, and the caller must call notifyDataSetChanged afterwards.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThemeUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class NewFriendAdapter extends RecyclerAdapterSafe<NewFriendAdapter.ViewHolder> {

    private List<NewFriend> datas;
    private final IMContactsService imContactsService = IMContactsService.getInstance();

    /**
     * Stays 0 when the user route service is missing. It is used for the accept button's
     * background and the reject button's text color.
     */
    private int themeColor = 0;

    private final BaseNeedLoginBizActivity activity;



    public NewFriendAdapter(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        // Looks up the user service through ARouter by its path. A null result leaves themeColor
        // at 0.
        UserRouteService serviceObj = (UserRouteService)ARouter.getInstance().build("/service/user").navigation();
        if (serviceObj != null) {
            String color = serviceObj.getAppThemeColor();
            themeColor = CommonUtils.parseColor(color);
            LogUtils.v("new_friend_adapter", "color: " + color + ", int=" + themeColor);
        }
    }

    @Override
    public NewFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_friend, parent, false);
        return new NewFriendAdapter.ViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolderSafe(NewFriendAdapter.ViewHolder holder, int position) {
        // This guard stops an empty or missing list from being indexed. Because getItemCount
        // returns 0 in those cases, this branch normally always runs.
        if (datas != null && datas.size() > 0) {

            NewFriend data = this.datas.get(position);

            View llContainer = holder.itemView.findViewById( R.id.ll_friend_block);
            TextView tvDummyTitle = holder.itemView.findViewById( com.lanvalor.xhbase.R.id.tv_title);

            // A title row sets its text only when name is non-empty, so a recycled view with an
            // empty name keeps its previous text.
            if (data.isDummyTitle()) {
                llContainer.setVisibility(View.GONE);
                tvDummyTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getName())) {
                    tvDummyTitle.setText(data.getName());
                }
            } else {
                llContainer.setVisibility(View.VISIBLE);
                tvDummyTitle.setVisibility(View.GONE);

                // Stored so that the button handlers in ViewHolder act on the item bound now, not
                // the item bound when the holder was created.
                holder.newFriend = data;
                holder.nickNameView.setText(data.getNickName());

                GlideRequest<Bitmap> builder = GlideApp.with(holder.iconView.getContext()).asBitmap();
                // The same default avatar is shown while loading, on error, and when the avatar
                // URL is null.
                builder.load(holder.newFriend.getAvatar())
                        .error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(new CircleBitmapTarget(holder.iconView));
                // A null status returns early from statusCtrl, leaving the previous row's button
                // visibility and click handler in place.
                statusCtrl(holder, data.getStatus(), holder.statusView, holder.agreeButton, holder.rejectButton);

            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    public void setList(List<NewFriend> list) {
        // Stores the reference as given and triggers no redraw.
        this.datas = list;
    }

    private void agreeNewFriend(ViewHolder viewHolder, TextView statusView, Button accept, Button reject) {
        // Only switches the views to the accepted state; the model update and the server call
        // happen in the ViewHolder handler.
        statusCtrl(viewHolder, NewFriend.BE_FRIENDS, statusView, accept, reject);
        //同意加好友
    }

    private void rejectNewFriend(ViewHolder viewHolder, TextView statusView, Button accept, Button reject)  {
        statusCtrl(viewHolder, NewFriend.HAS_REJECTED, statusView, accept, reject);
        //拒绝加好友
    }

    /**
     * Only status 3 (BE_INVITED) shows the accept and reject buttons and hides the text; every
     * other code from 1 to 7 hides both buttons and shows only the text. For example, status 5
     * shows the be-rejected string with no buttons.
     */
    private void statusCtrl(ViewHolder viewHolder, Long status, TextView statusView, Button accept, Button reject) {
        if (status == null) return;
        Context context = viewHolder.itemView.getContext();
        switch (status.intValue()) {
            case 1:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);

                statusView.setText(context.getResources().getString(R.string.user_can_invite));
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_has_invite));

                break;
            case 3:
                statusView.setVisibility(View.GONE);
                accept.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);

                statusView.setText(context.getResources().getString(R.string.user_be_invited));

                accept.setEnabled(true);
                reject.setEnabled(true);
                // Both buttons are re-enabled just above, because a recycled holder can carry a
                // button disabled by an earlier reject or accept.
                accept.setBackground(ThemeUtils.getThemeDrawable(themeColor, 5));
                final int reject_btn = themeColor;
                reject.setTextColor(reject_btn);
                break;
            case 4:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_has_rejected));

                break;
            case 5:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);

                statusView.setText(context.getResources().getString(R.string.user_be_rejected));
                break;
            case 6:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);

                statusView.setText(context.getResources().getString(R.string.user_has_invite));
                break;
            case 7:
                statusView.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);

                statusView.setText("已是好友");
                break;
        }
        //是否是好友
        boolean isFriend = status.intValue() == 7;


        NewFriendAdapter adapter = this;
        // The listener captures status at bind time. Each later bind with a non-null status
        // replaces it.
        viewHolder.itemView.setOnClickListener((view)->{
            NewFriend newF = viewHolder.newFriend;
            //是否需要确认邀请
            boolean isConfirmFriendInvited = status.longValue() == 3L;
            ImContactInfoActivity.goActivityWithFriendInvitationMode(adapter.activity, isFriend, newF.getId(), newF.getJgImUname(), isConfirmFriendInvited);

        });

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nickNameView;
        private final TextView statusView;

        private final Button agreeButton;
        private final Button rejectButton;

        private NewFriend newFriend;

        public ViewHolder(View itemView, BaseNeedLoginBizActivity activity) {
            super(itemView);
            iconView = itemView.findViewById(R.id.new_friend_listitem_img);
            nickNameView = itemView.findViewById(R.id.new_friend__listitem_name);
            statusView = itemView.findViewById(R.id.new_friend_status);

            agreeButton = itemView.findViewById(R.id.agree_new_friend);
            rejectButton = itemView.findViewById(R.id.reject_new_friend);

            agreeButton.setEnabled(true);
            // The views and the model switch to BE_FRIENDS before the server answers. Errors reach
            // the user only through handleBizError.
            agreeButton.setOnClickListener((view)->{
                NewFriendAdapter.this.agreeNewFriend(this, statusView, agreeButton, rejectButton);
                //成为好友
                newFriend.setStatus(NewFriend.BE_FRIENDS);
                notifyDataSetChanged();

                // Remembers the accepted item so the async callback can tell whether this holder
                // has since been rebound to another row.
                final NewFriend accepted = newFriend;
                NewFriendAuditService.getInstance().accept(newFriend.getId(), ()->{
                    imContactsService.loadContactsListFromNet( list -> {
                        // After recycling, newFriend points at a different item, so the button is
                        // disabled only if the holder still shows the accepted one.
                        if (newFriend == accepted) {
                            this.agreeButton.setEnabled(false);
                        }
                        activity.displayToast(view.getResources().getString(R.string.contact_add_friend_successful));
                    },activity::handleBizError);
                },activity::handleBizError);


            });

            rejectButton.setEnabled(true);
            rejectButton.setOnClickListener((view)->{
                ViewHolder holder = this;
                // Disabled at once, so a second tap cannot send another reject while the first is
                // pending.
                rejectButton.setEnabled(false);
                NewFriendAdapter.this.rejectNewFriend(holder, statusView, agreeButton, rejectButton);
                //拒绝好友申请
                newFriend.setStatus(NewFriend.HAS_REJECTED);
                notifyDataSetChanged();
                NewFriendAuditService.getInstance().reject(newFriend.getId(),()->{
                    // Nothing more is needed on success because the row already shows
                    // HAS_REJECTED.
                    Nil.doNothing();
                },activity::handleBizError);

            });


        }
    }

}
