/*
 * Adds the title view lookup to the bindings that AbstractSpecificDomainActivity_ViewBinding
 * already makes for SpecificDomainAssociateActivity. On unbind it clears the title first and then
 * calls the parent's unbind.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class SpecificDomainAssociateActivity_ViewBinding extends AbstractSpecificDomainActivity_ViewBinding {
  private SpecificDomainAssociateActivity target;

  @UiThread
  public SpecificDomainAssociateActivity_ViewBinding(SpecificDomainAssociateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecificDomainAssociateActivity_ViewBinding(SpecificDomainAssociateActivity target,
      View source) {
    // The parent binds the inherited fields first, so its required-view checks run before titleTxt
    // is looked up.
    super(target, source);

    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecificDomainAssociateActivity target = this.target;
    // A repeated unbind throws here, so the parent's unbind is not reached a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;

    super.unbind();
  }
}
