/*
 * Lets a manager pick chat-room members to make admins or to put under a speaking limit, depending
 * on a mode flag from the launching intent. The room and all its members are loaded by room key.
 * Eligible members are converted to contact entries, sorted by pinyin first letter and handed to a
 * contact-picker fragment. The fragment reports selection counts through onCalculateChange, which
 * enables the add action and updates the title count. Tapping add sends the comma-joined selected
 * user names to GroupChatService; on success the same flag is set on the cached room entity and
 * the screen closes.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.CalculateSelectContactListener;
import zenmeto.cn.xiaohui.common.CommonOriginAllContactFragment;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupControlMangerMemberActivity extends BaseNeedLoginBizActivity implements CalculateSelectContactListener {

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvSubAction)
    TextView tvSubAction;
    /**
     * Room key from the intent, used both to load the room here and to find the cached room entity
     * after a successful change.
     */
    private String roomAtDomain;

    private CommonOriginAllContactFragment mContactFragment;
    private ChatRoom chatRoom;
    public static final String ROOMATDOMAIN = "roomAtDomain";
    public static final String TYPE_ADMIN = "type_admin";

    /**
     * True selects admin mode, false selects speak-limit mode; it defaults to false when the
     * intent lacks the extra.
     */
    private boolean isAdminManger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_group_control_manger_member);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        roomAtDomain = getIntent().getStringExtra(ROOMATDOMAIN);
        isAdminManger = getIntent().getBooleanExtra(TYPE_ADMIN, false);

        // Without a room key, chatRoom stays null, so initView shows only the zero-count title and
        // no picker.
        if (TextUtils.isEmpty(roomAtDomain)) return;

        chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain);
    }

    private void initView() {
        tvTitle.setText(String.format(getResources().getString(zenmeto.cn.xiaohui.R.string.group_control_membertotal), "0"));

        // With no room loaded, the add action and the picker fragment are never set up.
        if (chatRoom == null) return;

        tvSubAction.setVisibility(View.VISIBLE);
        // Stays disabled until onCalculateChange reports at least one selected member, so the add
        // action can't send an empty selection.
        tvSubAction.setEnabled(false);
        tvSubAction.setText(zenmeto.cn.xiaohui.R.string.add);

        mContactFragment = CommonOriginAllContactFragment.newInstance();
        // Empty lists are passed for unselectable and default-checked users, and the converted,
        // sorted members become the picker's contacts.
        mContactFragment
                .setUnCheckableUserList(new ArrayList<>())
                .setDefaultCheckUserList(new ArrayList<>())
                .fromGroupControl(true)
                .setContactUserList(covertGroupMemberListToContactList(chatRoom.getMembers()));
        // The picker replaces whatever is in flContainer and is tagged "allcontactfragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mContactFragment, "allcontactfragment").commit();
        
    }

    private List<BranchUser> covertGroupMemberListToContactList(List<ChatRoom.MembersBean> originData) {
        if (originData == null) return new ArrayList<>();

        List<BranchUser> convertDataList = new ArrayList<>();
        for (ChatRoom.MembersBean originDatum : originData) {
            // Admins are always skipped; in speak-limit mode members already silenced are skipped
            // too. With members A (admin), B (silenced) and C, admin mode lists B and C, and
            // speak-limit mode lists only C.
            if(originDatum.isAdmin() || (!isAdminManger && originDatum.isSilence())) continue;
            convertDataList.add(convertMemberToBranchUser(originDatum));
        }

        // Only the first character of each stored first-letter string is compared, using
        // OcPinYinUtil's ordering.
        Comparator<BranchUser> comparator = (o1, o2) -> {
            return OcPinYinUtil.ocPinYinFirstLetterCompare(o1.getFirstLetter().toCharArray()[0], o2.getFirstLetter().toCharArray()[0]);
        };

        tvTitle.setText(String.format(getResources().getString(zenmeto.cn.xiaohui.R.string.group_control_membertotal), "0"));

        // Collections.sort is stable, so members sharing a first letter keep their room order.
        Collections.sort(convertDataList,comparator);

        return convertDataList;
    }

    private BranchUser convertMemberToBranchUser(ChatRoom.MembersBean member) {
        BranchUser branchUser = new BranchUser();
        branchUser.setAvatarUrl(member.getAvatar());
        branchUser.setName(member.getTrueName());
        branchUser.setImUserName(member.getIm_user_name());
        // The first letter comes from the pinyin of the true name and is the value the sort
        // comparator reads.
        branchUser.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(member.getTrueName()));
        return branchUser;
    }

    @OnClick(me.jessyan.art.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(R.id.tvSubAction)
    public void tvSubAction(View view) {
        // Comma-joined user names of the current selection.
        String selectImUserNames = getSelectImUserNames();
        if(isAdminManger){
            addAdmin(selectImUserNames);
        }else {
            addSpeakLimit(selectImUserNames);
        }

    }

    @Override
    public void onCalculateChange(boolean isEnterprise, int size) {
        if(size > 0){
            tvSubAction.setEnabled(true);
        }else {
            tvSubAction.setEnabled(false);
        }
        tvTitle.setText(String.format(getResources().getString(zenmeto.cn.xiaohui.R.string.group_control_membertotal), "" + size));
    }

    private void addSpeakLimit(String selectImUserNames) {
        showLoadingDialog();
        GroupChatService.getInstance().mangerSpeakLitmit(true, chatRoom.getImRoomId(), selectImUserNames, () -> {
            // Drops the result if the screen is closing or gone, so no dialog or cache work runs
            // on a dead activity.
            if (isFinishing() || isDestroyed()) return;

            // On success the loading dialog is dismissed inside finishGroupControlSaveCache, which
            // also closes the screen.
            finishGroupControlSaveCache(selectImUserNames, false);
        }, ((code, msg) -> {
            if (isFinishing() || isDestroyed()) return;
            // A failure with no message falls back to the generic network-error text.
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.net_error_new));
            } else {
                ToastUtil.getInstance().showToast(msg);
            }
            dismissLoadingDialog();

        }));
    }

    private void addAdmin(String selectImUserNames) {
        showLoadingDialog();
        // Same flow as addSpeakLimit, but the true cache flag marks the chosen members as admins.
        GroupChatService.getInstance().mangerGroupAdmin(true, chatRoom.getImRoomId(), selectImUserNames, () -> {
            if (isFinishing() || isDestroyed()) return;

            finishGroupControlSaveCache(selectImUserNames, true);
        }, ((code, msg) -> {
            if (isFinishing() || isDestroyed()) return;
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.net_error_new));
            } else {
                ToastUtil.getInstance().showToast(msg);
            }
            dismissLoadingDialog();
        }));
    }

    /**
     * Joins user names as "u1,u2," and then deletes the last comma, giving "u1,u2"; a null or
     * empty selection returns "".
     */
    private String getSelectImUserNames() {
        List<BranchUser> selectedList = mContactFragment.getSelectedList(true);
        StringBuilder imUserNames = new StringBuilder();
        if (selectedList == null || selectedList.size() < 1) return "";
        for (BranchUser branchUser : selectedList) {
            imUserNames.append(branchUser.getImUserName()).append(",");
        }
        return imUserNames.deleteCharAt(imUserNames.lastIndexOf(",")).toString();
    }

    private void finishGroupControlSaveCache(String keyImUserNamesStr, boolean isAddAdmin) {
        // An empty name list means nothing to apply to the cache.
        if(TextUtils.isEmpty(keyImUserNamesStr)) return;

        // Splits on the same comma used by getSelectImUserNames to recover each user name.
        String[] keyArrays = keyImUserNamesStr.split(",");
        ChatRoomEntity chatRoomFromCache = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        // When the room is not cached, the server change still stands; the screen just closes
        // without a cache update.
        if (chatRoomFromCache == null) {
            dismissLoadingDialog();
            finish();
            return;
        }

        List<RoomMember> members = chatRoomFromCache.getMembers();
        for (RoomMember member : members) {
            for (String key : keyArrays) {
                // Every member is checked against every selected name, and a match sets the flag
                // for the current mode.
                if(member.getImUserName().equals(key)){
                    if(isAddAdmin){
                        member.setIsAdmin(true);
                    }else {
                        member.setEnableSpeakLimit(true);
                    }
                }
            }

        }
        // Writes the changed entity back under the current user's domain so other screens read the
        // new flags.
        IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(),chatRoomFromCache);
        dismissLoadingDialog();
        finish();
    }
}
