/*
 * Shows the signed-in user's face-recognition record and can optionally delete it. onCreate loads
 * the current user from UserService, fills the bound views with that user's ID, name, avatar,
 * check number and record time, and shows the delete button only when the launching intent asks
 * for it. The delete action posts to the face server using the user stored by onCreate. On success
 * it refreshes the face state through UserApiService, returns RESULT_OK to the caller and closes.
 * A toast reports success or failure.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FaceServerRequest;

public class DesktopFaceScanDetailActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.face_scan_delete)
    Button bFaceScanDelete;
    @BindView(R.id.check_num)
    TextView tvCheckNum;
    @BindView(R.id.xiaohui_id)
    TextView tvXiaohuiId;
    @BindView(R.id.nickname)
    TextView tvNickname;
    @BindView(R.id.check_time)
    TextView tvCheckTime;
    @BindView(R.id.avatar)
    ImageView ivAvatar;

    /**
     * Intent extra key that controls whether the delete button is shown; if the extra is missing
     * it reads as false and the button stays hidden.
     */
    public static final String WHETHER_ALLOW_RELEASE_FACE_RECOGNITION = "whether_allow_release_face_recognition";
    private String tag = DesktopFaceScanDetailActivity.class.getName();
    /**
     * Set in onCreate and read again by delete(), so the request identifies whichever user was
     * current when the screen opened.
     */
    private User user;

    /**
     * Handles clicks from both bound views: the delete button sends the request, and the toolbar
     * back view closes the screen without a result.
     */
    @OnClick({R.id.face_scan_delete, R.id.toolbar_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.face_scan_delete:
                delete();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_scan_detail);

        // The user is read without a null check, so a signed-in user must exist before this
        // activity starts.
        user = UserService.getInstance().getCurrentUser();
        tvXiaohuiId.setText(user.getXiaohuiHao());
        tvNickname.setText(user.getTrueName());
        Glide.with(this).load(user.getAvatarURL()).into(ivAvatar);
        tvCheckNum.setText(user.getFaceIdentification());
        // The face record time is treated as epoch milliseconds and formatted in the device time
        // zone; a value of 1000 shows one second past the epoch.
        tvCheckTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(user.getFaceCreateTime())));
        // The inverted test means only an explicit true extra makes the button VISIBLE; false or
        // absent gives GONE.
        bFaceScanDelete.setVisibility(!getIntent().getBooleanExtra(WHETHER_ALLOW_RELEASE_FACE_RECOGNITION, false) ? View.GONE : View.VISIBLE);
    }

    /**
     * 作用：删除人脸
     */
    private void delete() {
        // Posts the user's IM name and the current chat server id; both callbacks only display a
        // toast built from the same string resource with a success or failure word.
        FaceServerRequest.build().url("/xiaohui/user/delete").param("imName", user.getImUser())
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .success(re -> {
                    UserApiService.getInstance().updateHasFaceRecognized();
                    // setResult comes before finish so the caller receives RESULT_OK when this
                    // screen closes.
                    DesktopFaceScanDetailActivity.this.setResult(RESULT_OK);
                    finish();
                    displayToast(getString(R.string.face_scan_check_delete, "成功"));
                })
                .fail(re -> displayToast(getString(R.string.face_scan_check_delete, "失败")))
                .post();
    }
}
