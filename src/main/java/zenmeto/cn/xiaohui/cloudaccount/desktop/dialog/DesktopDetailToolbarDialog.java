/*
 * Builds a bottom-sheet menu of desktop actions. Which buttons show is decided once, in bindView,
 * from the Desktop's type, srcId and flags. The constructor stores the Desktop and passes bottom
 * gravity and false to BaseBottomDialog, setContentView names the layout, and bindView binds the
 * fields with ButterKnife before changing their visibility. Every button, including cancel, goes
 * to onViewClicked, which passes the clicked view id to the DesktopToolbarClickListener and then
 * dismisses the dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;

public class DesktopDetailToolbarDialog extends BaseBottomDialog {

    @BindView(R.id.desktop_detail_toolbar_access_desktop)
    TextView desktopDetailToolbarAccessDesktop;
    @BindView(R.id.desktop_detail_toolbar_share_to_video_meeting)
    TextView desktopDetailToolbarShareToVideoMeeting;
    /**
     * This id comes from another module's R class, but it must still exist in
     * dialog_desktop_detail_toolbar for the binding to succeed.
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.v_line)
    View vLine;
    @BindView(R.id.desktop_detail_toolbar_edit)
    TextView desktopDetailToolbarEdit;
    @BindView(R.id.desktop_detail_toolbar_share)
    TextView desktopDetailToolbarShare;
    @BindView(R.id.desktop_detail_toolbar_sharing_mgn)
    TextView desktopDetailToolbarSharingMgn;
    @BindView(R.id.desktop_detail_toolbar_delete)
    TextView desktopDetailToolbarDelete;
    @BindView(R.id.desktop_detail_toolbar_scan_login)
    TextView desktopDetailToolbarScanLogin;
    @BindView(com.lanvalor.xhbase.R.id.tv_cancel)
    TextView tvCancel;


    private Desktop mDesktop;

    private DesktopToolbarClickListener listener;
    public DesktopDetailToolbarDialog(Desktop mDesktop) {
        super(Gravity.BOTTOM,false);
        this.mDesktop = mDesktop;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_desktop_detail_toolbar;
    }

    @Override
    protected void bindView(View view) {
        // This must run first, because the visibility changes below use @BindView fields that stay
        // null until binding.
        ButterKnife.bind(this, view);
        // Type defaults: type 2 hides direct access and type 7 hides the sharing actions. The
        // srcId check below can override these.
        if (mDesktop.getType() == 2) {
            desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
        } else if (mDesktop.getType() == 7) {
            desktopDetailToolbarShare.setVisibility(View.GONE);
            desktopDetailToolbarSharingMgn.setVisibility(View.GONE);
        }

        // srcId 3, 4, 5 or 7 is checked before the type 9 and type 8 branches, so for those
        // sources the later type rules never run. Share, edit and sharing management all end up
        // hidden.
        if (mDesktop.getSrcId() == 3 || mDesktop.getSrcId() == 7 || mDesktop.getSrcId() == 4 || mDesktop.getSrcId() == 5) {
            //共享列表 试用
            //如果不允许分享  则把分享按钮隐藏
            if (!mDesktop.isAllowShare()) {
                desktopDetailToolbarShare.setVisibility(View.GONE);
            } else {
                desktopDetailToolbarShare.setVisibility(View.GONE);
            }
            if (mDesktop.getSrcId() == 5) {
                desktopDetailToolbarShare.setVisibility(View.GONE);
            }
            desktopDetailToolbarEdit.setVisibility(View.GONE);
            desktopDetailToolbarSharingMgn.setVisibility(View.GONE);
            //需要二次验证和指定用户不显示免登录
            if (mDesktop.getNeedSecondVerify() == 1 ||
                    !TextUtils.isEmpty(mDesktop.getMessage_privilege())) {
                // Access is decided again here: hidden when second verification is 1 or
                // message_privilege is non-empty, otherwise made visible, even for type 2.
                desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
            }else {
                desktopDetailToolbarAccessDesktop.setVisibility(View.VISIBLE);
            }
        } else if (mDesktop.getType() == 9) {
            desktopDetailToolbarEdit.setVisibility(View.VISIBLE);
            desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
            // && binds tighter than ||, so the meeting and sharing controls show for deviceMode 1,
            // or for deviceMode 2 with isCanShareMeeting. For example, mode 2 without it hides all
            // four.
            if (mDesktop.getDeviceMode() == 2 && mDesktop.isCanShareMeeting() || mDesktop.getDeviceMode() == 1) {
                desktopDetailToolbarShareToVideoMeeting.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                desktopDetailToolbarShare.setVisibility(View.VISIBLE);
                desktopDetailToolbarSharingMgn.setVisibility(View.VISIBLE);
            } else {
                desktopDetailToolbarShareToVideoMeeting.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                desktopDetailToolbarShare.setVisibility(View.GONE);
                desktopDetailToolbarSharingMgn.setVisibility(View.GONE);
            }
        } else if (mDesktop.getType() == 8) {
            // For type 8, edit is hidden unless isShared2 is true; the other buttons keep their
            // layout defaults.
            if (!mDesktop.isShared2()) {
                desktopDetailToolbarEdit.setVisibility(View.GONE);
            }
        }

    }
    public void setDesktopToolbarClickListener(DesktopToolbarClickListener listener){
        this.listener = listener;
    }
    @OnClick({R.id.desktop_detail_toolbar_access_desktop, R.id.desktop_detail_toolbar_share_to_video_meeting, R.id.desktop_detail_toolbar_edit, R.id.desktop_detail_toolbar_share,
            R.id.desktop_detail_toolbar_sharing_mgn, R.id.desktop_detail_toolbar_scan_login, R.id.desktop_detail_toolbar_delete, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // The listener gets the raw view id and must tell buttons apart by the R ids above. It is
        // dereferenced without a check, so setDesktopToolbarClickListener must be called before
        // any tap. Dismiss runs after the callback returns.
        listener.change(view.getId());
        dismiss();
    }

    public interface DesktopToolbarClickListener{
        void change(int id);
    }
}
