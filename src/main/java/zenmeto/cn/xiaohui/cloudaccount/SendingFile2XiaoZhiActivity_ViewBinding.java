/*
 * Connects a SendingFile2XiaoZhiActivity to the views of its layout. The constructor finds each
 * required view by id and casts it into the activity's fields. It also hooks the back area and the
 * operation button to the activity's single onViewClicked handler through debouncing listeners.
 * The binding keeps the activity and the two clickable views so that unbind can later null the
 * activity's fields and detach both listeners, and unbind may run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

public class SendingFile2XiaoZhiActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private SendingFile2XiaoZhiActivity target;

  /**
   * Held only so unbind can remove the click listener set on the back area.
   */
  private View llBackView;

  private View operationBtnView;

  @UiThread
  public SendingFile2XiaoZhiActivity_ViewBinding(SendingFile2XiaoZhiActivity target) {
    // Binds against the activity's window decor view, so every id is searched in the full window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendingFile2XiaoZhiActivity_ViewBinding(final SendingFile2XiaoZhiActivity target, View source) {
    this.target = target;

    View view;
    // Ids come from three different R classes. Each lookup throws, with a message naming the
    // field, if the view is absent, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onViewClicked'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    llBackView = view;
    // This listener and the operation button's listener both call the same onViewClicked, so the
    // handler must tell them apart by the view it receives. The debouncing wrapper drops rapid
    // repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxt'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fileTypeIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileTypeIcon, "field 'fileTypeIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.sendingDesc = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sending_desc, "field 'sendingDesc'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.operation_btn, "field 'operationBtn' and method 'onViewClicked'");
    target.operationBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.operation_btn, "field 'operationBtn'", Button.class);
    operationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDiscription = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_discription, "field 'tvDiscription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendingFile2XiaoZhiActivity target = this.target;
    // A second call to unbind finds a null target and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.toolbar = null;
    target.fileTypeIcon = null;
    target.progressBar = null;
    target.sendingDesc = null;
    target.operationBtn = null;
    target.tvDiscription = null;

    // The listeners are removed so the views no longer hold the anonymous classes that reference
    // the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    operationBtnView.setOnClickListener(null);
    operationBtnView = null;
  }
}
