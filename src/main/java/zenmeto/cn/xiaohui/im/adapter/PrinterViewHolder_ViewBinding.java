/*
 * Butter Knife binder that fills PrinterViewHolder's two text views from the item view and nulls
 * them again on unbind. Construction fails if either id is missing or is not a TextView.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class PrinterViewHolder_ViewBinding implements Unbinder {
  private PrinterViewHolder target;

  @UiThread
  public PrinterViewHolder_ViewBinding(PrinterViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is absent or of another type, naming the field
    // in the message.
    target.tvPrinter = Utils.findRequiredViewAsType(source, R.id.tvPrinter, "field 'tvPrinter'", TextView.class);
    target.tvPrinterNumber = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvPrinterNumber, "field 'tvPrinterNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrinter = null;
    target.tvPrinterNumber = null;
  }
}
