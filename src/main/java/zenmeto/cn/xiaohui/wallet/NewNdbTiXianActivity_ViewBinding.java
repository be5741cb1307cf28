/*
 * Binds the withdrawal screen's views into NewNdbTiXianActivity's fields and wires the back and
 * all-amount clicks to back() and allClick(); unbind() releases both. The clicked views are kept
 * in their own fields so unbind() can remove their listeners, and unbind() throws if called twice.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.widget.MoneyKeyboardView;

public class NewNdbTiXianActivity_ViewBinding implements Unbinder {
  private NewNdbTiXianActivity target;

  /**
   * Views that received click listeners, kept only so unbind() can detach them.
   */
  private View llBackView;
  private View allTvView;

  @UiThread
  public NewNdbTiXianActivity_ViewBinding(NewNdbTiXianActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewNdbTiXianActivity_ViewBinding(final NewNdbTiXianActivity target, View source) {
    this.target = target;

    View view;
    // Unqualified R here is me.jessyan.art.R, which holds the title bar ids; the screen's own ids
    // are written with zenmeto.cn.xiaohui.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBack' and method 'back'");
    target.llBack = Utils.castView(view, R.id.llBack, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mKeyboardView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.keyboard_view, "field 'mKeyboardView'", MoneyKeyboardView.class);
    target.ndbTixianEt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ndb_tixian_et, "field 'ndbTixianEt'", EditText.class);
    target.checkBoxYhk = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.checkbox_yhk, "field 'checkBoxYhk'", RadioButton.class);
    target.tixianBalance = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tixian_balance, "field 'tixianBalance'", TextView.class);
    target.tixianBalanceTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tixian_balance_title, "field 'tixianBalanceTitle'", TextView.class);
    target.shouxufeiTv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.shouxufei_tv, "field 'shouxufeiTv'", TextView.class);
    target.cardTvCode = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.card_tv_code, "field 'cardTvCode'", TextView.class);
    // all_tv has no field; it is looked up only to attach the allClick() listener.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.all_tv, "method 'allClick'");
    allTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNdbTiXianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets a repeated call be caught by the check above.
    this.target = null;

    target.tvTitle = null;
    target.llBack = null;
    target.mKeyboardView = null;
    target.ndbTixianEt = null;
    target.checkBoxYhk = null;
    target.tixianBalance = null;
    target.tixianBalanceTitle = null;
    target.shouxufeiTv = null;
    target.cardTvCode = null;

    // Listeners are removed so later clicks on these views no longer reach the cleared activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    allTvView.setOnClickListener(null);
    allTvView = null;
  }
}
