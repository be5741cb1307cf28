/*
 * Fills the view fields of EnterpriseContactDetailActivity from its layout and sends clicks on
 * fourteen views to the activity's single onClick method; unbind later undoes both steps. The
 * one-argument constructor uses the window's decor view as the search root and hands off to the
 * two-argument constructor. That constructor resolves each id through butterknife Utils, which
 * fails at once if a required view is missing or has the wrong class. Clickable views are found
 * first, then cast, and the raw View is kept in a private field so unbind can detach its listener.
 * unbind must run at most once, because a second call throws.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;

public class EnterpriseContactDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets this to null, and that null is how a
     * second unbind call is detected.
     */
    private EnterpriseContactDetailActivity target;

    /**
     * Fourteen listener-carrying views are held here separately from the activity's fields.
     * ivBack, hint and search_history have no activity field at all, so these fields are the only
     * way unbind can reach them to remove their listeners.
     */
    private View idClUserNoticeView;
    private View tvBtnAudioCallView;
    private View ivBtnAudioCallView;
    private View tvBtnVideoCallView;
    private View ivBtnVideoCallView;
    private View tvBtnSendEmailView;
    private View ivBtnSendEmailView;
    private View tvSendMsgView;
    private View ivSendMsgView;
    private View clearHistoryRLView;
    private View destroyMsgIvView;
    private View ivBackView;
    private View hintView;
    private View searchHistoryView;

    @UiThread
    public EnterpriseContactDetailActivity_ViewBinding(EnterpriseContactDetailActivity target) {
        // Searches from the decor view, so the activity's content must already be set. Otherwise
        // the first required lookup finds nothing and fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EnterpriseContactDetailActivity_ViewBinding(EnterpriseContactDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and checks its class in one step. The quoted
        // string only serves to name the field in the error message if the lookup fails.
        target.flEnterpriseContactContainer = Utils.findRequiredViewAsType(source, R.id.flEnterpriseContactContainer, "field 'flEnterpriseContactContainer'", FrameLayout.class);
        target.tvQrCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvQrCodeTitle, "field 'tvQrCodeTitle'", TextView.class);
        // This id is resolved from zenmeto.cn.xiaohui.rc.R, not this package's R. The same
        // applies to vPersonalCard, tvMobileLine, ivMore and ivBack.
        target.ivQrCode = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
        target.clQrCode = Utils.findRequiredViewAsType(source, R.id.clQrCode, "field 'clQrCode'", ConstraintLayout.class);
        target.llChattingSetting = Utils.findRequiredViewAsType(source, R.id.chatting_setting, "field 'llChattingSetting'", LinearLayout.class);
        // The field switcherPushSecretMsg is bound to the id switcher. Field names and ids do not
        // always match, so a layout change must be checked against the id here, not against the
        // field name.
        target.switcherPushSecretMsg = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcherPushSecretMsg'", Switch.class);
        target.rlSecretmsg = Utils.findRequiredViewAsType(source, R.id.rl_secretmsg, "field 'rlSecretmsg'", RelativeLayout.class);
        target.llMessageNoDisturb = Utils.findRequiredViewAsType(source, R.id.ll_message_no_disturb, "field 'llMessageNoDisturb'", ConstraintLayout.class);
        target.switchNoDisturbEnable = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb_enable, "field 'switchNoDisturbEnable'", Switch.class);
        target.idIvNoticeImage1 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage1, "field 'idIvNoticeImage1'", ImageView.class);
        target.idIvNoticeImage2 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage2, "field 'idIvNoticeImage2'", ImageView.class);
        target.idIvNoticeImage3 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage3, "field 'idIvNoticeImage3'", ImageView.class);
        target.idIvNoticeImage4 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage4, "field 'idIvNoticeImage4'", ImageView.class);
        // Views that take a click are looked up with findRequiredView and cast with castView as
        // separate steps. This keeps the uncast View for the listener, and the message names both
        // the field and onClick.
        View view = Utils.findRequiredView(source, R.id.idClUserNotice, "field 'idClUserNotice' and method 'onClick'");
        target.idClUserNotice = Utils.castView(view, R.id.idClUserNotice, "field 'idClUserNotice'", ConstraintLayout.class);
        idClUserNoticeView = view;
        // The listener captures the constructor's target parameter, not this.target. It keeps
        // calling the activity until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view calls the same target.onClick with the clicked view. The
                // activity has to tell the views apart by the View it receives, for example by its
                // id.
                target.onClick(p0);
            }
        });
        target.idGroupShowNotice = Utils.findRequiredViewAsType(source, R.id.idGroupShowNotice, "field 'idGroupShowNotice'", Group.class);
        target.idGroupNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idGroupNoticeEmpty, "field 'idGroupNoticeEmpty'", Group.class);
        target.idTvNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idTvNoticeEmpty, "field 'idTvNoticeEmpty'", TextView.class);
        target.idIvNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idIvNoticeEmpty, "field 'idIvNoticeEmpty'", ImageView.class);
        target.ivEnter = Utils.findRequiredViewAsType(source, R.id.ivEnter, "field 'ivEnter'", ImageView.class);
        // vPersonalCard must be a PersonalCardNewItem in the layout. A plain view with that id
        // would fail the class check here.
        target.vPersonalCard = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.vPersonalCard, "field 'vPersonalCard'", PersonalCardNewItem.class);
        // tvMobileLine is bound with findRequiredView and no class argument. Any View subclass
        // with this id is accepted.
        target.tvMobileLine = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvMobileLine, "field 'tvMobileLine'");
        target.clMainContainer = Utils.findRequiredViewAsType(source, R.id.clMainContainer, "field 'clMainContainer'", ConstraintLayout.class);
        target.llContactUserSetting = Utils.findRequiredViewAsType(source, R.id.llContactUserSetting, "field 'llContactUserSetting'", LinearLayout.class);
        // The local variable view is reused for each clickable lookup. Its value is copied into
        // the matching private field before it is overwritten.
        view = Utils.findRequiredView(source, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall' and method 'onClick'");
        target.tvBtnAudioCall = Utils.castView(view, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall'", TextView.class);
        tvBtnAudioCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each action is bound twice, once for its text view and once for its icon, here the
        // audio-call pair. The other two pairs are video call and send email.
        view = Utils.findRequiredView(source, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall' and method 'onClick'");
        target.ivBtnAudioCall = Utils.castView(view, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall'", ImageView.class);
        ivBtnAudioCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall' and method 'onClick'");
        target.tvBtnVideoCall = Utils.castView(view, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall'", TextView.class);
        tvBtnVideoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall' and method 'onClick'");
        target.ivBtnVideoCall = Utils.castView(view, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall'", ImageView.class);
        ivBtnVideoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBtnSendEmail, "field 'tvBtnSendEmail' and method 'onClick'");
        target.tvBtnSendEmail = Utils.castView(view, R.id.tvBtnSendEmail, "field 'tvBtnSendEmail'", TextView.class);
        tvBtnSendEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBtnSendEmail, "field 'ivBtnSendEmail' and method 'onClick'");
        target.ivBtnSendEmail = Utils.castView(view, R.id.ivBtnSendEmail, "field 'ivBtnSendEmail'", ImageView.class);
        ivBtnSendEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The send-message pair, tvSendMsg and ivSendMsg, follows the same pattern as the call and
        // email pairs. Both views of the pair reach target.onClick.
        view = Utils.findRequiredView(source, R.id.tvSendMsg, "field 'tvSendMsg' and method 'onClick'");
        target.tvSendMsg = Utils.castView(view, R.id.tvSendMsg, "field 'tvSendMsg'", TextView.class);
        tvSendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSendMsg, "field 'ivSendMsg' and method 'onClick'");
        target.ivSendMsg = Utils.castView(view, R.id.ivSendMsg, "field 'ivSendMsg'", ImageView.class);
        ivSendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.clBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.clBottomButtonContainer, "field 'clBottomButtonContainer'", ConstraintLayout.class);
        // ivMore, like ivQrCode, vPersonalCard, tvMobileLine and ivBack, is resolved from the rc R
        // class. Renaming that id in this package's resources would not affect it.
        target.ivMore = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
        target.ivBlackStatus = Utils.findRequiredViewAsType(source, R.id.iv_black_status, "field 'ivBlackStatus'", ImageView.class);
        target.tvBlackStatus = Utils.findRequiredViewAsType(source, R.id.tv_black_status, "field 'tvBlackStatus'", TextView.class);
        target.clUserTag = Utils.findRequiredViewAsType(source, R.id.clUserTag, "field 'clUserTag'", ConstraintLayout.class);
        target.tvUserRemarkTags = Utils.findRequiredViewAsType(source, R.id.tvUserRemarkTags, "field 'tvUserRemarkTags'", TextView.class);
        // The id rl_clearhistory fills the field clearHistoryRL and also gets a click listener.
        view = Utils.findRequiredView(source, R.id.rl_clearhistory, "field 'clearHistoryRL' and method 'onClick'");
        target.clearHistoryRL = Utils.castView(view, R.id.rl_clearhistory, "field 'clearHistoryRL'", RelativeLayout.class);
        clearHistoryRLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // destroyTimeRl is bound without a listener, while destroyMsgIv next to it gets one.
        // Clicks on the row itself therefore do not reach onClick unless the activity wires them
        // some other way.
        target.destroyTimeRl = Utils.findRequiredViewAsType(source, R.id.rl_destroymsg, "field 'destroyTimeRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_destroymsg, "field 'destroyMsgIv' and method 'onClick'");
        target.destroyMsgIv = Utils.castView(view, R.id.iv_destroymsg, "field 'destroyMsgIv'", ImageView.class);
        destroyMsgIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.destroyMsgSwitcher = Utils.findRequiredViewAsType(source, R.id.destroymsg_switcher, "field 'destroyMsgSwitcher'", Switch.class);
        target.llGroupGrade = Utils.findRequiredViewAsType(source, R.id.llGroupGrade, "field 'llGroupGrade'", LinearLayoutCompat.class);
        // ivBack has no activity field and is bound only for its click. The description string
        // therefore mentions the method alone.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.ivBack, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The hint and search_history views below follow the same listener-only pattern as ivBack.
        view = Utils.findRequiredView(source, R.id.hint, "method 'onClick'");
        hintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_history, "method 'onClick'");
        searchHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterpriseContactDetailActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared first, so the bound state is marked as gone before any other
        // cleanup runs.
        this.target = null;

        // Nulling these fields drops the activity's references to the view objects. Every field
        // the constructor filled is cleared here, but the listener-only views have no field to
        // clear.
        target.flEnterpriseContactContainer = null;
        target.tvQrCodeTitle = null;
        target.ivQrCode = null;
        target.clQrCode = null;
        target.llChattingSetting = null;
        target.switcherPushSecretMsg = null;
        target.rlSecretmsg = null;
        target.llMessageNoDisturb = null;
        target.switchNoDisturbEnable = null;
        target.idIvNoticeImage1 = null;
        target.idIvNoticeImage2 = null;
        target.idIvNoticeImage3 = null;
        target.idIvNoticeImage4 = null;
        target.idClUserNotice = null;
        target.idGroupShowNotice = null;
        target.idGroupNoticeEmpty = null;
        target.idTvNoticeEmpty = null;
        target.idIvNoticeEmpty = null;
        target.ivEnter = null;
        target.vPersonalCard = null;
        target.tvMobileLine = null;
        target.clMainContainer = null;
        target.llContactUserSetting = null;
        target.tvBtnAudioCall = null;
        target.ivBtnAudioCall = null;
        target.tvBtnVideoCall = null;
        target.ivBtnVideoCall = null;
        target.tvBtnSendEmail = null;
        target.ivBtnSendEmail = null;
        target.tvSendMsg = null;
        target.ivSendMsg = null;
        target.clBottomButtonContainer = null;
        target.ivMore = null;
        target.ivLoading = null;
        target.ivBlackStatus = null;
        target.tvBlackStatus = null;
        target.clUserTag = null;
        target.tvUserRemarkTags = null;
        target.clearHistoryRL = null;
        target.destroyTimeRl = null;
        target.destroyMsgIv = null;
        target.destroyMsgSwitcher = null;
        target.llGroupGrade = null;

        // Setting each listener to null breaks the link from the view back to the activity through
        // the captured target. The view field is then nulled so this binding holds no views
        // either.
        idClUserNoticeView.setOnClickListener(null);
        idClUserNoticeView = null;
        tvBtnAudioCallView.setOnClickListener(null);
        tvBtnAudioCallView = null;
        ivBtnAudioCallView.setOnClickListener(null);
        ivBtnAudioCallView = null;
        tvBtnVideoCallView.setOnClickListener(null);
        tvBtnVideoCallView = null;
        ivBtnVideoCallView.setOnClickListener(null);
        ivBtnVideoCallView = null;
        tvBtnSendEmailView.setOnClickListener(null);
        tvBtnSendEmailView = null;
        ivBtnSendEmailView.setOnClickListener(null);
        ivBtnSendEmailView = null;
        tvSendMsgView.setOnClickListener(null);
        tvSendMsgView = null;
        ivSendMsgView.setOnClickListener(null);
        ivSendMsgView = null;
        clearHistoryRLView.setOnClickListener(null);
        clearHistoryRLView = null;
        destroyMsgIvView.setOnClickListener(null);
        destroyMsgIvView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        hintView.setOnClickListener(null);
        hintView = null;
        // search_history is the last of the fourteen listener views. Any new clickable view added
        // to the constructor needs a matching pair of lines here.
        searchHistoryView.setOnClickListener(null);
        searchHistoryView = null;
    }
}
