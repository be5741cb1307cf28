/*
 * Binds the views of SelectComChatMemberActivity's layout into the activity's fields, and sends
 * clicks on three of them (back, title and sub-action) to target.onClicks. The two-argument
 * constructor looks up each required view under source and casts it to the field's type. The
 * one-argument form uses the window's decor view as source. unbind() reverses the work: it nulls
 * each field, detaches the three click listeners and drops the reference to target, so it can
 * succeed only once.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class SelectComChatMemberActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it is set to null by unbind, which is how a second
     * unbind call is detected.
     */
    private SelectComChatMemberActivity target;

    /**
     * Holds the back view so unbind can detach its listener; the next two fields do the same for
     * the title and sub-action views.
     */
    private View view7f0907e4;
    private View view7f091044;
    private View view7f09101f;

    @UiThread
    public SelectComChatMemberActivity_ViewBinding(SelectComChatMemberActivity target) {
        // Searches the activity's whole window decor view, so the content view must already be set
        // when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectComChatMemberActivity_ViewBinding(final SelectComChatMemberActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from source; the string names the field and
        // method for that failure message.
        view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
        view7f0907e4 = view;
        // The debouncing listener ignores clicks that come too close together, then hands the view
        // to onClicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The title also feeds onClicks, so onClicks has to tell the three views apart by their
        // ids.
        view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvSelected' and method 'onClicks'");
        target.tvSelected = Utils.castView(view, R.id.tvTitle, "field 'tvSelected'", TextView.class);
        view7f091044 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // Ids here come from several modules' R classes; each one must exist in the inflated
        // layout, or binding fails.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
        view7f09101f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // These remaining views get no listener, so unbind only has to clear their fields.
        target.cbAllSelect = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
        target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
        target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
        target.tvSelectMemberLimit = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selectmeeting_hint, "field 'tvSelectMemberLimit'", TextView.class);
        target.liCheckAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li1, "field 'liCheckAll'", LinearLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectComChatMemberActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.tvSelected = null;
        target.tvFinish = null;
        target.cbAllSelect = null;
        target.rvMemberList = null;
        target.letterIndexView = null;
        target.tvSelectMemberLimit = null;
        target.liCheckAll = null;
        target.etSearch = null;
        target.ivClear = null;

        // Removing the listeners drops the anonymous objects that capture target, so the views
        // stop referring to the activity.
        view7f0907e4.setOnClickListener(null);
        view7f0907e4 = null;
        view7f091044.setOnClickListener(null);
        view7f091044 = null;
        view7f09101f.setOnClickListener(null);
        view7f09101f = null;
    }
}
