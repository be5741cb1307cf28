/*
 * Connects an EditVideoMeetingTopicActivity to its views. It looks up the back bar, the finish
 * text and the topic EditText and stores them in the activity's fields. Clicks on the first two
 * are routed to the activity's onClick. The two clickable views are also kept here so that unbind
 * can detach their listeners after clearing the fields.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EditVideoMeetingTopicActivity_ViewBinding implements Unbinder {
    private EditVideoMeetingTopicActivity target;

    private View toolbarBackView;

    private View tvFinishView;

    @UiThread
    public EditVideoMeetingTopicActivity_ViewBinding(EditVideoMeetingTopicActivity target) {
        // Using the decor view as the root searches the whole window, so this must run after the
        // activity has set its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditVideoMeetingTopicActivity_ViewBinding(EditVideoMeetingTopicActivity target, View source) {

        this.target = target;

        View view;
        // This id comes from the rc module's R class. findRequiredView throws
        // IllegalStateException when the id is absent from the layout.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
        target.toolbarBack = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both clickable views share onClick, which receives the clicked view and must use
                // it to tell them apart.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
        target.tvFinish = Utils.castView(view, zenmeto.cn.xiaohui.rc.R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etMeetingTopic = Utils.findRequiredViewAsType(source, R.id.et_meetingTopic, "field 'etMeetingTopic'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditVideoMeetingTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.tvFinish = null;
        target.etMeetingTopic = null;

        // Each anonymous listener holds the activity through the constructor parameter, not
        // through the target field just cleared, so the listener has to be removed from the view
        // as well.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
