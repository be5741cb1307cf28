/*
 * Butter Knife binding for EditScreenTopicActivity. It looks up the four views in the given root
 * and assigns them to the activity's package-private fields. It wires the back and finish views to
 * the activity's onClick through debouncing listeners. unbind clears those fields and listeners. A
 * second call to unbind throws IllegalStateException.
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

import zenmeto.cn.xiaohui.rc.R;

public class EditScreenTopicActivity_ViewBinding implements Unbinder {
  private EditScreenTopicActivity target;

  private View toolbarBackView;
  private View tvFinishView;

  @UiThread
  public EditScreenTopicActivity_ViewBinding(EditScreenTopicActivity target) {
    // Uses the window's decor view as the root, so it can only find the views after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditScreenTopicActivity_ViewBinding(final EditScreenTopicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string is used only in that
    // error message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener drops clicks that come too close to an earlier one, so a double tap
    // on finish does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The editor id comes from the app's own R class, while the toolbar ids come from the rc R
    // class imported above.
    target.etScreentopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_screentopic, "field 'etScreentopic'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditScreenTopicActivity target = this.target;
    // Clearing target first makes any later unbind fail fast instead of nulling fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.tvFinish = null;
    target.etScreentopic = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
