/*
 * Adds the llBack click binding on top of the base activity's bindings, routing clicks to
 * onClicks, and removes it in unbind before the base bindings are cleared. Both constructors are
 * marked for the UI thread.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity_ViewBinding;

public class CommonPublicContactsSelectorActivity_ViewBinding extends SelectComChatMemberActivity_ViewBinding {

    private CommonPublicContactsSelectorActivity target;
    private View llBackView;


    @UiThread
    public CommonPublicContactsSelectorActivity_ViewBinding(CommonPublicContactsSelectorActivity target) {
        // Uses the window's decor view as the root to search for bound views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonPublicContactsSelectorActivity_ViewBinding(CommonPublicContactsSelectorActivity target, View source) {
        super(target, source);
        this.target = target;
        // Bind back view
        View rightBtn = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
        llBackView = rightBtn;
        // A debouncing listener drops rapid repeat taps, so selectedContacts is not triggered
        // twice by one quick double tap.
        rightBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }


    @Override
    public void unbind() {
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;
        // Clearing the listener stops the view from keeping the activity reachable through it.
        llBackView.setOnClickListener(null);
        llBackView = null;
        super.unbind();
    }
}
