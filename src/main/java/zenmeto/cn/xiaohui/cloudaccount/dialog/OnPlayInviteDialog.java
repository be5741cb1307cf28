/*
 * Bottom sheet of invite options that forwards each click's view id to an
 * OnPlayInviteClickListener and then closes. The QR entry is shown only when the current user
 * allows desktop-play QR sharing.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class OnPlayInviteDialog extends BaseBottomDialog {
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.qr_code)
    TextView qrCode;
    private OnPlayInviteClickListener listener;

    @Override
    protected int setContentView() {
        return R.layout.dialog_onplay_invite;
    }

    @Override
    protected void bindView( View view ){
        ButterKnife.bind(this, view);
        User user = UserService.getInstance().getCurrentUser();
        qrCode.setVisibility( user.isDesktopPlayQRShareEnable() ? View.VISIBLE : View.GONE );
    }

    public void setDesktopToolbarClickListener(OnPlayInviteClickListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.qr_code, R.id.tv_contact, R.id.tv_url, R.id.tv_chat})
    public void onViewClicked( View view ){
        // Called without a null check, so setDesktopToolbarClickListener must be called before the
        // dialog can be clicked.
        listener.change(view.getId());
        dismiss();
    }

    public interface OnPlayInviteClickListener {
        /**
         * Receives the id of the clicked view: qr_code, tv_contact, tv_url or tv_chat.
         */
        void change(int id);
    }
}
