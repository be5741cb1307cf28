/*
 * Shows the details of a shared item named in the intent and, when the user taps save, submits it
 * through OnLookService.addShareLookPlay. onCreate reads the id from extra "k" and a type from
 * "T", and rejects intents that isFromCurrentChatServer does not accept. Otherwise it loads the
 * details asynchronously into the five text views. Save sends the same id; success shows a toast
 * and closes the screen, and any failure from either service call goes to handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AddShareLookPlayActivity extends AbstractAddShareCloudAccountActivity {

    @BindView(R.id.share_lookplay_subject)
    TextView shareLookplaySubject;
    @BindView(R.id.share_desktop_source)
    TextView shareDesktopSource;
    @BindView(R.id.share_starttime)
    TextView shareStarttime;
    @BindView(R.id.share_endtime)
    TextView shareEndtime;
    @BindView(R.id.share_desktop_remark)
    TextView shareDesktopRemark;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.toolbar_save)
    LinearLayout toolbarSave;

    private OnLookService service = OnLookService.getInstance();
    private UserService userService = UserService.getInstance();
    private String uuid;
    private String type;


    /**
     * Both toolbar buttons route here: back finishes the screen and save calls addShareLookPlay.
     */
    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.toolbar_save})
    public void onClick(View v) {
        int id = v.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_save) {
            addShareLookPlay();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_lookplay);
        Intent intent = getIntent();
        uuid = intent.getStringExtra("k");
        type = intent.getStringExtra("T");
        //本机判定
        if (!isFromCurrentChatServer(intent)) {
            displayToast(R.string.scan_cannot_share_outer_desktop_live);//不能共享外部桌面或者直播
            finish();
            return;
        }
        showLookPlayData();
    }

    private void showLookPlayData() {
        service.showLookData(uuid, (bean) -> {
            shareLookplaySubject.setText(bean.getSubject());
            shareDesktopSource.setText(bean.getFromNickName());
            // Start and end times arrive as long values and are turned into display text by
            // StringUtils.longToDateStr.
            shareStarttime.setText(StringUtils.longToDateStr(bean.getPreStartAt()));
            shareEndtime.setText(StringUtils.longToDateStr(bean.getPre_end_at()));
            shareDesktopRemark.setText(bean.getRemark());
        }, this::handleBizError);
    }

    private void addShareLookPlay() {
        // The id passed in is the one read from extra "k" in onCreate; on success the screen shows
        // a toast and closes.
        service.addShareLookPlay(uuid, (desktopPlayId) -> {
            displayToast(getString(R.string.addsharelook_suc));
            finish();
        }, this::handleBizError);
    }
}
