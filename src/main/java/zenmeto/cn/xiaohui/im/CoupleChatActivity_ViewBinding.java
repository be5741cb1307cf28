/*
 * Binds the couple chat screen's views into CoupleChatActivity's fields and sends clicks on twelve
 * views to its single onClicks method, on top of whatever the parent binding already binds. The
 * constructor looks up each id under the source view, stores typed views on the activity, and
 * keeps every click-bound view in a field of its own. unbind reverses this in the opposite order:
 * it clears the activity's fields, detaches each listener, then lets the parent unbind. A second
 * call to unbind throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.SpeechButton;

public class CoupleChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
    /**
     * The bound activity; it becomes null in unbind, and that null is how a repeated unbind is
     * detected.
     */
    private CoupleChatActivity target;

    /**
     * The click-bound views are kept here so unbind can remove their listeners, including views
     * the activity itself never stores, such as the cancel and call buttons.
     */
    private View tvMore2OneGroupOrCoupleBtnView;

    private View llToTargetInfoView;

    private View liMoreToOnewFilterView;

    private View ivShowRobotSpeechBtnView;

    private View mixchatCancelView;

    private View imMixchatPersonView;

    private View imMixchatMultiView;

    private View audiovideoCancelView;

    private View imVideoCallView;

    private View imAudioCallView;

    private View conTitleView;

    private View view7f090dfe;

    @UiThread
    public CoupleChatActivity_ViewBinding(CoupleChatActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set;
        // otherwise the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoupleChatActivity_ViewBinding(CoupleChatActivity target, View source) {
        // The parent binds its own views first, so shared fields are filled before this class adds
        // the couple-chat ones.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class, so a layout that lacks any of these views fails here at bind time rather than
        // later with a null field.
        target.bgImage = Utils.findRequiredViewAsType(source, R.id.bgImage, "field 'bgImage'", ImageView.class);
        target.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_couple_chat_container, "field 'llChatContainer'", LinearLayout.class);
        // The description names both the field and the method, so a failed lookup reports which
        // binding broke.
        view = Utils.findRequiredView(source, R.id.tv_more2one_group_or_couple, "field 'tvMore2OneGroupOrCoupleBtn' and method 'onClicks'");
        target.tvMore2OneGroupOrCoupleBtn = Utils.castView(view, R.id.tv_more2one_group_or_couple, "field 'tvMore2OneGroupOrCoupleBtn'", TextView.class);
        tvMore2OneGroupOrCoupleBtnView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // main-thread message, so a quick double tap on these views reaches onClicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same onClicks, so the activity must tell the buttons
                // apart by the clicked view's id.
                target.onClicks(p0);
            }
        });
        target.ivToTargetInfo = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_info, "field 'ivToTargetInfo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.li_toTargetInfo, "field 'llToTargetInfo' and method 'onClicks'");
        target.llToTargetInfo = Utils.castView(view, R.id.li_toTargetInfo, "field 'llToTargetInfo'", LinearLayout.class);
        llToTargetInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.tabLayoutFilter = Utils.findRequiredViewAsType(source, R.id.m2o_filter_layout, "field 'tabLayoutFilter'", TabLayout.class);
        target.ivM2OFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivM2OFilter'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.li_filter, "field 'liMoreToOnewFilter' and method 'onClicks'");
        target.liMoreToOnewFilter = Utils.castView(view, R.id.li_filter, "field 'liMoreToOnewFilter'", LinearLayout.class);
        liMoreToOnewFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.btnRobotSpeechLayout = Utils.findRequiredViewAsType(source, R.id.robot_speech_btn_layout, "field 'btnRobotSpeechLayout'", SpeechButton.class);
        view = Utils.findRequiredView(source, R.id.show_robot_speech, "field 'ivShowRobotSpeechBtn' and method 'onClicks'");
        target.ivShowRobotSpeechBtn = Utils.castView(view, R.id.show_robot_speech, "field 'ivShowRobotSpeechBtn'", ImageView.class);
        ivShowRobotSpeechBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.speechingImg = Utils.findRequiredViewAsType(source, R.id.speeching_img, "field 'speechingImg'", ImageView.class);
        target.speechingTv = Utils.findRequiredViewAsType(source, R.id.speeching_text, "field 'speechingTv'", TextView.class);
        target.countDownTv = Utils.findRequiredViewAsType(source, R.id.countdown_tv, "field 'countDownTv'", TextView.class);
        target.speechingLayout = Utils.findRequiredViewAsType(source, R.id.im_speeching_layout, "field 'speechingLayout'", LinearLayout.class);
        target.speechingLayoutContent = Utils.findRequiredViewAsType(source, R.id.im_speeching_content_layout, "field 'speechingLayoutContent'", LinearLayout.class);
        // Bound only for its click: nothing is stored on the activity, and the view is kept solely
        // in mixchatCancelView for unbinding.
        view = Utils.findRequiredView(source, R.id.mixchat_cancel, "method 'onClicks'");
        mixchatCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_mixchat_person, "method 'onClicks'");
        imMixchatPersonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_mixchat_multi, "method 'onClicks'");
        imMixchatMultiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.audiovideo_cancel, "method 'onClicks'");
        audiovideoCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_video_call, "method 'onClicks'");
        imVideoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_audio_call, "method 'onClicks'");
        imAudioCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.conTitle, "method 'onClicks'");
        conTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // This id comes from a different resource class than the others, so it must exist in the
        // layout under that package's id.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
        view7f090dfe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target to a local so the field can be nulled before the rest is cleared.
        CoupleChatActivity target = this.target;
        // Without this check, a second unbind would fail on the first null field with a less clear
        // error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgImage = null;
        target.llChatContainer = null;
        target.tvMore2OneGroupOrCoupleBtn = null;
        target.ivToTargetInfo = null;
        target.llToTargetInfo = null;
        target.tabLayoutFilter = null;
        target.ivM2OFilter = null;
        target.liMoreToOnewFilter = null;
        target.btnRobotSpeechLayout = null;
        target.ivShowRobotSpeechBtn = null;
        target.speechingImg = null;
        target.speechingTv = null;
        target.countDownTv = null;
        target.speechingLayout = null;
        target.speechingLayoutContent = null;

        // Removing the listeners drops the anonymous listeners, which hold the activity, so the
        // views no longer keep it alive.
        tvMore2OneGroupOrCoupleBtnView.setOnClickListener(null);
        tvMore2OneGroupOrCoupleBtnView = null;
        llToTargetInfoView.setOnClickListener(null);
        llToTargetInfoView = null;
        liMoreToOnewFilterView.setOnClickListener(null);
        liMoreToOnewFilterView = null;
        ivShowRobotSpeechBtnView.setOnClickListener(null);
        ivShowRobotSpeechBtnView = null;
        mixchatCancelView.setOnClickListener(null);
        mixchatCancelView = null;
        imMixchatPersonView.setOnClickListener(null);
        imMixchatPersonView = null;
        imMixchatMultiView.setOnClickListener(null);
        imMixchatMultiView = null;
        audiovideoCancelView.setOnClickListener(null);
        audiovideoCancelView = null;
        imVideoCallView.setOnClickListener(null);
        imVideoCallView = null;
        imAudioCallView.setOnClickListener(null);
        imAudioCallView = null;
        conTitleView.setOnClickListener(null);
        conTitleView = null;
        view7f090dfe.setOnClickListener(null);
        view7f090dfe = null;

        // The parent is unbound last, reversing the constructor, which bound the parent first.
        super.unbind();
    }
}
