/*
 * Screen for joining a group chat. It reads the room name, group name, server id and review flag
 * from the launching Intent and submits a join request through InGroupApplyService. When group
 * review is on, the user enters a reason and the screen closes once the request is sent. When
 * review is off, the layout collapses to a single wide confirm button. A successful request then
 * fetches the room from the network and opens its chat before the screen closes.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Collection;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

@Route(path = "/im/groupchat/ApplyJoinGroupActivity")
public class ApplyJoinGroupActivity extends BaseNeedLoginBizActivity {
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(R.id.iv_group_icon)
    ImageView ivGroupIcon;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(com.lanvalor.xhbase.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.cv_cancel)
    CardView cvCancel;
    @BindView(R.id.cv_confirm)
    CardView cvConfirm;
    private String imRoomName;
    private String chatSeverId;
    /**
     * True when joining needs approval. It defaults to true when the Intent omits the extra, which
     * gives the reason-entry layout.
     */
    private boolean checkState;

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, com.lanvalor.xhbase.R.id.tv_cancel, R.id.tv_confirm})
    public void onClicks(View view) {
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back || id == com.lanvalor.xhbase.R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // The loading dialog appears before the request starts. The failure callback below
            // dismisses it and shows the server message.
            showLoadingDialog();
            commitInGroupApply();
        }
    }

    private void commitInGroupApply() {
        ApplyJoinGroupActivity _this = this;
        String reason = etReason.getText().toString();
        // The reason text is sent even when its field is hidden; in that case it is whatever the
        // EditText holds, normally empty.
        InGroupApplyService.getInstance().inGroupApply(imRoomName, chatSeverId, reason, () -> {
            if (_this.checkState) {//开启群审核权限
                _this.displayToast(_this.getString(R.string.send_applygroup_suc));
                _this.finish();
            } else {//关闭群审核权限，直接加入群聊
                _this.displayToast(_this.getString(R.string.join_group_suc));
                //这里应该先更新聊天室列表
                GroupChatService.getInstance().getChatRoomFromNet(_this.imRoomName, chatRoomMap -> {
                    Collection<ChatRoom> chatRooms = chatRoomMap.values();
                    if (chatRooms.size() == 0) {
                        _this.finish();
                        return;
                    }
                    // Only the first room whose im_room_name equals imRoomName is opened. The
                    // screen finishes whether or not a room matched.
                    for (ChatRoom chatRoom : chatRooms) {
                        String im_room_name = chatRoom.getIm_room_name();
                        if (_this.imRoomName.equals(im_room_name)) {
                            _this.toGroupChat(chatRoom);
                            break;
                        }
                    }
                    _this.finish();
                }, false, (errorCode, errorMsg) -> {
                    _this.handleBizError(errorCode, errorMsg);
                });
            }
        }, (code, msg) -> {
            _this.dismissLoadingDialog();
            _this.displayToast(msg);
        });
    }

    private void toGroupChat(ChatRoom chatRoom) {
        // The chat is addressed as im_room_name@muc_name; for example, room "abc" with muc name
        // "xyz" gives "abc@xyz". The current user's chat server id is passed here, not the
        // chatSeverId from the Intent.
        ChatGroupActivity.goActivity(this, chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name(), chatRoom.getNatural_name(),
                Long.valueOf(chatRoom.getSubject_id()), UserService.getInstance().getCurrentUser().getChatServerId(), null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_group);
        initView();

    }

    private void initView() {
        conTitle.setText(R.string.joingroup);
        tvConfirm.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        imRoomName = getIntent().getStringExtra("imRoomName");
        String groupName = getIntent().getStringExtra("groupName");
        chatSeverId = getIntent().getStringExtra("chatSeverId");
        checkState = getIntent().getBooleanExtra("checkState", true);

        // The cast requires cvConfirm's parent to be a LinearLayout. With cancel hidden, the
        // confirm card stretches to full width with a 100dp top margin and 50dp side margins,
        // converted to pixels.
        if (!checkState) {//关闭群审核权限，都可以直接加入群聊
            tvHint.setVisibility(View.GONE);
            etReason.setVisibility(View.GONE);
            cvCancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams confrimPa = (LinearLayout.LayoutParams) cvConfirm.getLayoutParams();
            confrimPa.width = ViewGroup.LayoutParams.MATCH_PARENT;
            confrimPa.topMargin = XiaohuiApp.getApp().dp2pixel(100);
            confrimPa.leftMargin = XiaohuiApp.getApp().dp2pixel(50);
            confrimPa.rightMargin = XiaohuiApp.getApp().dp2pixel(50);
            ViewGroup.LayoutParams conConfrim = tvConfirm.getLayoutParams();
            conConfrim.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        tvGroupName.setText(groupName);
        // The icon always shows the bundled default group image.
        Glide.with(this).load(R.drawable.default_group_icon).into(ivGroupIcon);
    }
}
