/*
 * Shows users found by search in a RecyclerView, with each row holding a nickname, a circular
 * avatar and either an add button or a friend label. A user with status 7 gets the label; every
 * other user gets the button, painted with the app theme colour. The constructor reads that colour
 * once through the ARouter user service. Tapping add opens SendMyIntroductionForFriend for a
 * result, passing the row's nickname and name. setUserInfos only swaps the list reference, so the
 * caller must refresh the adapter afterwards.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThemeUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class UserInfoListItemAdapter extends RecyclerAdapterSafe<UserInfoListItemAdapter.ViewHolder> {

    /**
     * Stays 0 when no user route service is found.
     */
    private int themeColor = 0;
    private static final String TAG = UserInfoListItemAdapter.class.getName();

    /**
     * Each map entry becomes a string extra. The result comes back to the given activity's
     * onActivityResult under request code SEND_APPLY.
     */
    public static void actionStart(Activity context, Map<String, String> data) {

        Intent intent = new Intent(context, SendMyIntroductionForFriend.class);

        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }

        context.startActivityForResult(intent, SendMyIntroductionForFriend.SEND_APPLY);
    }

    private List<UserInfo> userInfos;

    public UserInfoListItemAdapter() {
        // The null check covers the case where navigation to "/service/user" returns nothing,
        // which leaves themeColor at 0.
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").
                navigation();
        if (userRouteService != null) {
            String themeColorString = userRouteService.getAppThemeColor();
            themeColor = CommonUtils.parseColor(themeColorString);
        }
    }

    @Override
    public UserInfoListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_add_im_contact, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolderSafe(UserInfoListItemAdapter.ViewHolder holder, int position) {
        if (userInfos != null) {
            // Position is bounded by getItemCount, which holds only while the list is not swapped
            // without a refresh.
            UserInfo userInfo = userInfos.get(position);
            LogUtils.v(TAG,"userInfo::::"+userInfo);
            // Stored so that the click listener, set up once in ViewHolder, acts on whichever user
            // is bound now.
            holder.userInfo = userInfo;
            holder.nickNameTextView.setText(userInfo.getNickName());
            // status 7: already a friend
            if (userInfo.getStatus() == 7) {
                holder.addButton.setVisibility(View.GONE);
                holder.friend.setVisibility(View.VISIBLE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                // The background is rebuilt from themeColor on each bind, because recycled rows
                // may have shown the friend label before.
                holder.addButton.setBackground(ThemeUtils.getThemeDrawable(themeColor, 5));
                holder.friend.setVisibility(View.GONE);
            }
            GlideRequest<Bitmap> glideRequest = GlideApp.with(holder.iconView.getContext()).asBitmap();
            // default_avatar is shown while loading, when the load fails, and when the avatar URL
            // is null.
            glideRequest.load(userInfo.getAvatar()).error(R.drawable.default_avatar).
                    placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar)
                    .into(new CircleBitmapTarget(holder.iconView));

        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind happens before setUserInfos.
        return userInfos == null ? 0 : userInfos.size();
    }

    /**
     * Keeps the given reference without copying it and without notifying RecyclerView.
     */
    public void setUserInfos(List<UserInfo> userinfos) {
        this.userInfos = userinfos;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickNameTextView;
        ImageView iconView;
        View addButton;
        TextView friend;
        UserInfo userInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.add_friend_btn);
            friend = itemView.findViewById(R.id.tv_friend);
            nickNameTextView = (TextView) itemView.findViewById(R.id.im_contact_listitem_name);
            iconView = (ImageView) itemView.findViewById(R.id.new_friend_listitem_img);
            ViewHolder holder = this;
            // Attached once per holder, it reads holder.userInfo at click time, so a recycled
            // holder opens the user it currently shows. The cast needs the row's context to be an
            // Activity.
            addButton.setOnClickListener(btn -> {
                Activity context = (Activity) btn.getContext();
                Map<String, String> data = new ArrayMap<>();
                data.put("nickName", holder.userInfo.getNickName());
                // The key "n" carries the user's name, separate from the nickname.
                data.put("n", holder.userInfo.getName());
                actionStart(context, data);
            });
        }
    }
}
