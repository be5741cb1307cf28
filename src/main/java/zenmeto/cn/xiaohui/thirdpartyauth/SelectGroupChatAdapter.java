/*
 * Shows chat rooms as rows, each with a merged avatar and a name. Tapping a row sends a group-chat
 * bind for that room through SendScanDataService.login1, using the key "k" from the host
 * activity's intent, and on success shows a toast and finishes the host activity. The data arrives
 * through setList, and rows are filled through onBindViewHolderSafe, the bind hook that
 * RecyclerAdapterSafe provides.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.content.Intent;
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
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupChatAdapter extends RecyclerAdapterSafe {

    /**
     * Passed as both business-type arguments of login1. PermissionBindActivity uses "10" in the
     * same places.
     */
    private static final String BUSINESS_TYPE_CHAT_GROUP_BIND = "11";
    private List<GroupConversation> list;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_group_select, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Indexes list directly. Binding happens only when getItemCount is above zero, so the list is
     * always set by then.
     */
    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SelectGroupChatAdapter.ViewHolder) holder).setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // While setList has not been called, the list counts as empty, so no rows are created or
        // bound.
        return list != null ? list.size() : 0;
    }

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setList(List<GroupConversation> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group_icon)
        SImageView ivGroupIcon;
        @BindView(R.id.group_name)
        TextView tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills ivGroupIcon and tvGroupName through
            // SelectGroupChatAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        void setData(GroupConversation con) {

            tvGroupName.setText(con.getTitle());
            // Read again on every bind and captured by getUrls below, which fetches avatar URLs
            // for this user and room.
            String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            String targetAtDomain = con.getTargetAtDomain();

            ivGroupIcon.setErrPicResID(R.drawable.default_normal_avator)
                    .setLoadingResID(R.drawable.default_avatar)
                    .setLayoutManager(new WeChatLayoutManager(itemView.getContext()))
                    .loadMergedImage(targetAtDomain, new ImageLoader.AllUrlsLoader() {
                        @Override
                        public String[] getUrls() {

                            // The avatar URL array comes from IMChatDataDao, looked up by the
                            // current user and the room.
                            return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain,targetAtDomain);
                        }
                    });

            // The listener is reset on every bind, so a recycled row sends the room it currently
            // shows. The cast requires the row's context to be a BaseNeedLoginBizActivity,
            // otherwise it throws ClassCastException.
            itemView.setOnClickListener(v -> {
                request((BaseNeedLoginBizActivity) v.getContext(), con.getTargetAtDomain());
            });
        }

        private void request(BaseNeedLoginBizActivity activity, String roomName) {
            Intent intent = activity.getIntent();
            String key = intent.getStringExtra("k");
            JSONObject json = new JSONObject();
            try {
                // Wraps the room name as {"roomName": ...}, which goes in the same login1 argument
                // where PermissionBindActivity passes the app id.
                json.put("roomName", roomName);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the JSON cannot be built, nothing is sent and the screen stays open.
                return;
            }

            String data = json.toString();
            SendScanDataService.getInstance().login1(key,
                    BUSINESS_TYPE_CHAT_GROUP_BIND,
                    BUSINESS_TYPE_CHAT_GROUP_BIND, data, null,
                    () -> {
                        // Success toasts on the host activity and then closes it, ending the
                        // selection.
                        activity.displayToast(activity.getResources().getString(R.string.permission_bind_state, "成功"));
                        activity.finish();
                    }, activity::handleBizError);
        }
    }
}
