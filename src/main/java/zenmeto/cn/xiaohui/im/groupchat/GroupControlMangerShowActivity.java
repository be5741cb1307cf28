/*
 * Shows a room's admins (excluding the owner) or its speak-limited members, chosen by a mode flag
 * from the intent. Each row can be deleted, and the add action opens
 * GroupControlMangerMemberActivity in the same mode. The room is fetched from the network on
 * create and again on every restart, so changes made in the picker appear on return. A delete
 * calls GroupChatService, then on the UI thread removes the row, clears the matching flag on the
 * cached room entity and refreshes the title and empty state. The room id for these calls comes
 * from the last fetched chatRoomEntity.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.adapter.GroupControlMangerAdapter;
import zenmeto.cn.xiaohui.im.groupchat.adapter.OnItemDelClickListener;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupControlMangerShowActivity extends BaseNeedLoginBizActivity implements OnItemDelClickListener {
    private static final String TAG = "GroupControlMangerShowActivity";
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.empty_dsc)
    TextView emptyDsc;

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)
    TextView tvSubAction;

    private GroupControlMangerAdapter groupControlMangerAdapter;
    private String roomAtDomain;
    private boolean isAdminManger;
    /**
     * Set by the network fetch; the delete handlers read its room id, so a delete relies on a
     * fetch having completed.
     */
    private ChatRoomEntity chatRoomEntity;

    /**
     * Filtered members shown by the adapter; positions from onItemDelClick index into it, and the
     * delete handlers remove from it before calling notifyDataSetChanged.
     */
    private List<RoomMember> dataList;

    /**
     * The current user's membership in this room, reloaded on each onResume; delAdmin reads it to
     * decide whether the user may remove admins.
     */
    private RoomMember currentRoomMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control_manger_show);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        roomAtDomain = getIntent().getStringExtra(GroupControlMangerMemberActivity.ROOMATDOMAIN);
        isAdminManger = getIntent().getBooleanExtra(GroupControlMangerMemberActivity.TYPE_ADMIN, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentRoomMember = IMChatDataDao.getInstance().getRoomMember(roomAtDomain, UserService.getInstance().getCurrentUser().getImUser());
    }

    private void initView() {
        // Without a room key, the title, adapter and fetch are all skipped.
        if (TextUtils.isEmpty(roomAtDomain)) return;

        if(isAdminManger){
            tvTitle.setText(R.string.group_control_admin_mangers);
        }else {
            tvTitle.setText(R.string.group_control_admin_speak_limit);
        }

        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(R.string.add);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));

        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(this));
        groupControlMangerAdapter = new GroupControlMangerAdapter(this);
        rvUpcomingTask.addItemDecoration(dividerItemDecoration);
        rvUpcomingTask.setAdapter(groupControlMangerAdapter);
        groupControlMangerAdapter.setOnItemDelClickListener(this);

        // Initial load; onRestart repeats it so the list reflects additions made in the picker.
        getChatRoomEntity();
    }

    private void getChatRoomEntity() {
        showLoadingDialog();
        // On success the entity is stored and the list update is posted through
        // HandlerThreadUtils.runOnUIThread; on failure the dialog is dismissed and the message
        // only logged.
        GroupChatService.getInstance().getSingleChatRoomFromNet(roomAtDomain, "getSingleChatRoom", (chatRoomEntity) -> {
            this.chatRoomEntity = chatRoomEntity;
            HandlerThreadUtils.runOnUIThread(() -> {
                updateAdmins(chatRoomEntity);
                dismissLoadingDialog();
            });
        }, (code, msg) -> {
            dismissLoadingDialog();
            LogUtils.e(TAG, "getChatRoomEntity " + msg);
        });
    }

    private void updateAdmins(ChatRoomEntity entity) {
        // A new list is built on every fetch, replacing the previous one.
        dataList = new ArrayList<>();
        List<RoomMember> members = entity.getMembers();
        for (RoomMember member : members) {
            if(isAdminManger){
                // Admin mode keeps admins whose member type is not OWNERS; speak-limit mode keeps
                // every member with the speak limit enabled.
                if (member.getIsAdmin() && member.getMemberType() != MemberType.OWNERS) {
                    dataList.add(member);
                }
            }else {
                if(member.getEnableSpeakLimit()){
                    dataList.add(member);
                }
            }

        }

        // Ascending adminOrderId, so ids 3, 1, 2 are shown as 1, 2, 3; equal ids keep their room
        // order because the sort is stable.
        Collections.sort(dataList, (adminOne, adminTow) -> {
            if (adminOne.getAdminOrderId() < adminTow.getAdminOrderId()) {
                return -1;
            } else if (adminOne.getAdminOrderId() > adminTow.getAdminOrderId()) {
                return 1;
            } else {
                return 0;
            }
        });
        if(isAdminManger){
            // The title is formatted with the list size, so 2 admins give "2".
            tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_mangers), "" + dataList.size()));
            emptyDsc.setText(getResources().getString(R.string.group_control_admin_manger_empty));
        }else {
            tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_speak_limit), "" + dataList.size()));
            emptyDsc.setText(getResources().getString(R.string.group_control_admin_speak_limit_empty));
        }
        groupControlMangerAdapter.setData(dataList);
        // The empty layout replaces the list when no member matches.
        if (dataList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(R.id.tvSubAction)
    public void tvSubAction(View view) {
        // At 10 or more entries, the tip is shown and the picker is not opened; a null list (no
        // fetch done yet) passes the check.
        if(dataList != null && dataList.size() >= 10){
            ToastUtil.getInstance().showToast(Cxt.getStr(R.string.group_control_admin_mangers_add_tip));
            return;
        }
        Intent intent = new Intent(this, GroupControlMangerMemberActivity.class);
        intent.putExtra(GroupControlMangerMemberActivity.ROOMATDOMAIN, roomAtDomain);
        // The same mode is passed on, so the picker applies the matching action.
        intent.putExtra(GroupControlMangerMemberActivity.TYPE_ADMIN, isAdminManger);

        startActivity(intent);
    }

    @Override
    public void onItemDelClick(int position) {
        // Routes the tapped position to the handler for the current mode.
        if(isAdminManger){
            delAdmin(position);
        }else {
            delSpeakLimit(position);
        }

    }

    private void delSpeakLimit(int pos) {
        // The member is captured before the async call, so the later removal is by object rather
        // than by a position that may have shifted.
        RoomMember roomMember = dataList.get(pos);
        showLoadingDialog();
        GroupChatService.getInstance().mangerSpeakLitmit(false, chatRoomEntity.getImRoomId(), roomMember.getImUserName(), () -> {
            if (isFinishing() || isDestroyed()) return;

            // Removes the tapped entry on the UI thread, after the server has accepted the
            // change.
            HandlerThreadUtils.runOnUIThread(() -> {
                dataList.remove(roomMember);
                // The false flag clears this member's speak limit in the cached room.
                finishGroupControlSaveCache(roomMember.getImUserName(),false);
                groupControlMangerAdapter.notifyDataSetChanged();
                tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_speak_limit), "" + dataList.size()));

                if (dataList.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                dismissLoadingDialog();

            });
        }, (code, msg) -> {
            if (isFinishing() || isDestroyed()) return;
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
            } else {
                ToastUtil.getInstance().showToast(msg);
            }
            dismissLoadingDialog();
        });
    }

    private void delAdmin(int pos) {
        // Removal is refused only when the current membership is known and its type is not OWNERS;
        // if it has not loaded, the request is sent.
        if(currentRoomMember != null && currentRoomMember.getMemberType() != MemberType.OWNERS){
            ToastUtil.getInstance().showToast(Cxt.getStr(R.string.group_control_admin_mangers_del_tip));
            return;
        }
        RoomMember roomMember = dataList.get(pos);
        showLoadingDialog();
        GroupChatService.getInstance().mangerGroupAdmin(false, chatRoomEntity.getImRoomId(), roomMember.getImUserName(), () -> {
            if (isFinishing() || isDestroyed()) return;
            HandlerThreadUtils.runOnUIThread(() -> {
                dataList.remove(roomMember);
                // The true flag clears this member's admin flag in the cached room.
                finishGroupControlSaveCache(roomMember.getImUserName(),true);
                groupControlMangerAdapter.notifyDataSetChanged();
                tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_mangers), "" + dataList.size()));

                if (dataList.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                dismissLoadingDialog();
            });
        }, (code, msg) -> {
            if (isFinishing() || isDestroyed()) return;
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
            } else {
                ToastUtil.getInstance().showToast(msg);
            }
            dismissLoadingDialog();
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches on return from the picker so newly added entries appear.
        getChatRoomEntity();
    }

    /**
     * A true isAddAdmin clears the admin flag, a false one clears the speak limit; an empty name
     * or a room missing from the cache leaves the cache unchanged.
     */
    private void finishGroupControlSaveCache(String keyImUserName,boolean isAddAdmin) {
        if(TextUtils.isEmpty(keyImUserName)) return;

        ChatRoomEntity chatRoomFromCache = IMChatDataDao.getInstance().getchatRoomEntityFromCache(roomAtDomain);
        if (chatRoomFromCache == null) {
            return;
        }

        List<RoomMember> members = chatRoomFromCache.getMembers();
        for (RoomMember member : members) {
            if(member.getImUserName().equals(keyImUserName)){
                if(isAddAdmin){
                    member.setIsAdmin(false);
                }else {
                    member.setEnableSpeakLimit(false);
                }
            }
        }
        // Saves the changed entity back under the current user's domain.
        IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(),chatRoomFromCache);
    }
}
