/*
 * Connects three views in a MailListMineFragment layout to that fragment's fields, and later
 * detaches them. The constructor finds each view by resource id under the given root and casts it
 * to the field's type; ButterKnife throws if a required view is missing. unbind clears the fields
 * and the stored target, so a binding can be released only once.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

public class MailListMineFragment_ViewBinding implements Unbinder {
  private MailListMineFragment target;

  @UiThread
  public MailListMineFragment_ViewBinding(MailListMineFragment target, View source) {
    this.target = target;

    target.emailListRvName = Utils.findRequiredViewAsType(source, R.id.email_list_rv_name, "field 'emailListRvName'", RecyclerView.class);
    target.emailLlName = Utils.findRequiredViewAsType(source, R.id.email_ll_name, "field 'emailLlName'", LoadingLayout.class);
    target.detailedSrDemociname = Utils.findRequiredViewAsType(source, R.id.detailed_sr_demociname, "field 'detailedSrDemociname'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailListMineFragment target = this.target;
    // A second unbind finds target already null and throws, which exposes a double release rather
    // than hiding it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailListRvName = null;
    target.emailLlName = null;
    target.detailedSrDemociname = null;
  }
}
