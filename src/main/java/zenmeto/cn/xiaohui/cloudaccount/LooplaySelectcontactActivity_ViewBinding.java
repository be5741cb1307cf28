/*
 * Looks up nine views of the contact-sharing screen, stores them in the activity's fields, and
 * routes clicks on the back, load-contacts, send and select-friend views to the activity's
 * onClicks. The back and title ids come from the imported me.jessyan.art.R, while the other ids
 * are fully qualified to the app's R. Every lookup is required, so any id missing from the
 * inflated layout makes construction fail. unbind clears the fields and listeners and may be
 * called only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import me.jessyan.art.R;

public class LooplaySelectcontactActivity_ViewBinding implements Unbinder {
  private LooplaySelectcontactActivity target;

  private View view7f0907e4;

  private View view7f0908f4;

  private View view7f090c85;

  private View view7f0907ad;

  @UiThread
  public LooplaySelectcontactActivity_ViewBinding(LooplaySelectcontactActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LooplaySelectcontactActivity_ViewBinding(final LooplaySelectcontactActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    // castView checks the type of a view that is already found; a view of another class throws
    // with the field name in its message.
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    view7f0907e4 = view;
    // The debouncing listener ignores a repeated click until the first has been handled, so one
    // tap cannot trigger onClicks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContactType = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_contactType, "field 'tvContactType'", TextView.class);
    target.spSelectContactType = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sp_selectContactType, "field 'spSelectContactType'", Spinner.class);
    target.mobile = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mobile, "field 'mobile'", TextInputEditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.load_contacts, "field 'loadContacts' and method 'onClicks'");
    target.loadContacts = Utils.castView(view, zenmeto.cn.xiaohui.R.id.load_contacts, "field 'loadContacts'", Button.class);
    view7f0908f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.send_sharing, "field 'sendSharing' and method 'onClicks'");
    target.sendSharing = Utils.castView(view, zenmeto.cn.xiaohui.R.id.send_sharing, "field 'sendSharing'", Button.class);
    view7f090c85 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.liContact = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_contact, "field 'liContact'", LinearLayout.class);
    // The select-friend panel is both a field, whose visibility the spinner toggles, and a click
    // target.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend' and method 'onClicks'");
    target.liToSelectFriend = Utils.castView(view, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend'", LinearLayout.class);
    view7f0907ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LooplaySelectcontactActivity target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null){ throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.toolbarBack = null;
    target.tvTitle = null;
    target.tvContactType = null;
    target.spSelectContactType = null;
    target.mobile = null;
    target.loadContacts = null;
    target.sendSharing = null;
    target.liContact = null;
    target.liToSelectFriend = null;

    // The listeners capture the activity, so they are removed here to keep the four views from
    // holding on to it.
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
    view7f0908f4.setOnClickListener(null);
    view7f0908f4 = null;
    view7f090c85.setOnClickListener(null);
    view7f090c85 = null;
    view7f0907ad.setOnClickListener(null);
    view7f0907ad = null;
  }
}
