/*
 * Looks up views in the LookMailActivity layout, writes them into the activity's fields, and
 * attaches click listeners to seven of them. Every listener calls the same target.onViewClicked,
 * so that method must tell the source apart by the view it receives. The constructor does all
 * lookups and listener wiring in one pass. unbind reverses it exactly once: it clears the activity
 * fields and detaches the seven listeners using the View references kept here.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Holds the bound activity plus one reference per clickable view, because four of those views
 * (back, read, delete, more) have no activity field through which unbind could reach them.
 */
public class LookMailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the "already unbound" flag, so it is non-null only between
   * construction and the first unbind.
   */
  private LookMailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other six view fields below
   * serve the same purpose.
   */
  private View viewToolbarTop;

  private View viewToolbarBon;

  private View viewReply;

  private View viewBack;

  private View viewRead;

  private View viewDelete;

  private View viewMore;

  /**
   * Searches the whole window's decor view, so every id must be present somewhere in the
   * activity's window, not only in one fragment or container.
   */
  @UiThread
  public LookMailActivity_ViewBinding(LookMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookMailActivity_ViewBinding(final LookMailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException when the id is absent, and the description
    // string names both the field and the method so the error points at what needed it.
    view = Utils.findRequiredView(source, R.id.toolbar_top, "field 'toolbarTop' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, so a layout change in view type fails
    // here rather than at first use.
    target.toolbarTop = Utils.castView(view, R.id.toolbar_top, "field 'toolbarTop'", ImageView.class);
    viewToolbarTop = view;
    // DebouncingOnClickListener ignores further clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_bon, "field 'toolbarBon' and method 'onViewClicked'");
    target.toolbarBon = Utils.castView(view, R.id.toolbar_bon, "field 'toolbarBon'", ImageView.class);
    viewToolbarBon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast and no listener, so any view type in the layout is
    // accepted.
    target.lookmail_v_up = Utils.findRequiredView(source, R.id.lookmail_v_up, "field 'lookmail_v_up'");
    view = Utils.findRequiredView(source, R.id.look_iv_reply, "field 'mIvReply' and method 'onViewClicked'");
    target.mIvReply = Utils.castView(view, R.id.look_iv_reply, "field 'mIvReply'", ImageView.class);
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step; the views bound this
    // way through toolbarTitle get no click handling.
    target.lookTvTitle = Utils.findRequiredViewAsType(source, R.id.look_tv_title, "field 'lookTvTitle'", TextView.class);
    target.lookTvUser = Utils.findRequiredViewAsType(source, R.id.look_tv_user, "field 'lookTvUser'", TextView.class);
    target.look_tv_obj = Utils.findRequiredViewAsType(source, R.id.look_tv_obj, "field 'look_tv_obj'", TextView.class);
    target.lookIvStar = Utils.findRequiredViewAsType(source, R.id.look_iv_star, "field 'lookIvStar'", ImageView.class);
    target.lookIvFjnum = Utils.findRequiredViewAsType(source, R.id.look_iv_fjnum, "field 'lookIvFjnum'", TextView.class);
    target.lookIvFj = Utils.findRequiredViewAsType(source, R.id.look_iv_fj, "field 'lookIvFj'", ImageView.class);
    target.clFjIcon = Utils.findRequiredViewAsType(source, R.id.clFjIcon, "field 'clFjIcon'", ConstraintLayout.class);
    target.lookmail_rv_mailbuttom = Utils.findRequiredViewAsType(source, R.id.lookmail_rv_mailbuttom, "field 'lookmail_rv_mailbuttom'", RecyclerView.class);
    target.look_wv_web = Utils.findRequiredViewAsType(source, R.id.look_wv_web, "field 'look_wv_web'", WebView.class);
    target.look_tv_sendname = Utils.findRequiredViewAsType(source, R.id.look_tv_sendname, "field 'look_tv_sendname'", TextView.class);
    target.look_tv_sendaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_sendaddress, "field 'look_tv_sendaddress'", TextView.class);
    target.look_tv_recname = Utils.findRequiredViewAsType(source, R.id.look_tv_recname, "field 'look_tv_recname'", TextView.class);
    target.look_tv_recaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_recaddress, "field 'look_tv_recaddress'", TextView.class);
    target.look_tv_copyname = Utils.findRequiredViewAsType(source, R.id.look_tv_copyname, "field 'look_tv_copyname'", TextView.class);
    target.look_tv_copyaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_copyaddress, "field 'look_tv_copyaddress'", TextView.class);
    target.look_tv_time = Utils.findRequiredViewAsType(source, R.id.look_tv_time, "field 'look_tv_time'", TextView.class);
    target.look_tv_fj = Utils.findRequiredViewAsType(source, R.id.look_tv_fj, "field 'look_tv_fj'", TextView.class);
    target.look_tv_det = Utils.findRequiredViewAsType(source, R.id.look_tv_det, "field 'look_tv_det'", TextView.class);
    target.look_ll_detail = Utils.findRequiredViewAsType(source, R.id.look_ll_detail, "field 'look_ll_detail'", LinearLayout.class);
    target.llMs = Utils.findRequiredViewAsType(source, R.id.ll_ms, "field 'llMs'", LinearLayout.class);
    target.look_tv_msname = Utils.findRequiredViewAsType(source, R.id.look_tv_msname, "field 'look_tv_msname'", TextView.class);
    target.look_tv_msaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_msaddress, "field 'look_tv_msaddress'", TextView.class);
    // The field name does not match the id: toolbarTitle is filled from R.id.tvTitle, so renaming
    // either side breaks the binding.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'toolbarTitle'", TextView.class);
    // Only a listener is attached here, with no activity field; viewBack is the sole reference
    // unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_ll_read, "method 'onViewClicked'");
    viewRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_iv_del, "method 'onViewClicked'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_ll_more, "method 'onViewClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses overriding this must call super, because this method both clears the activity's
   * fields and detaches the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    LookMailActivity target = this.target;
    // A second unbind call throws here instead of dereferencing the already-cleared view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the activity is released even if a later step fails, and so the null check
    // above detects repeat calls.
    this.target = null;

    // Nulling each bound field lets the activity drop its view references while it may outlive its
    // views; code reading these fields after unbind sees null.
    target.toolbarTop = null;
    target.toolbarBon = null;
    target.lookmail_v_up = null;
    target.mIvReply = null;
    target.lookTvTitle = null;
    target.lookTvUser = null;
    target.look_tv_obj = null;
    target.lookIvStar = null;
    target.lookIvFjnum = null;
    target.lookIvFj = null;
    target.clFjIcon = null;
    target.lookmail_rv_mailbuttom = null;
    target.look_wv_web = null;
    target.look_tv_sendname = null;
    target.look_tv_sendaddress = null;
    target.look_tv_recname = null;
    target.look_tv_recaddress = null;
    target.look_tv_copyname = null;
    target.look_tv_copyaddress = null;
    target.look_tv_time = null;
    target.look_tv_fj = null;
    target.look_tv_det = null;
    target.look_ll_detail = null;
    target.llMs = null;
    target.look_tv_msname = null;
    target.look_tv_msaddress = null;
    target.toolbarTitle = null;

    // Each anonymous listener captures target, so detaching it stops the view from keeping the
    // activity reachable and stops late clicks from reaching onViewClicked.
    viewToolbarTop.setOnClickListener(null);
    viewToolbarTop = null;
    viewToolbarBon.setOnClickListener(null);
    viewToolbarBon = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRead.setOnClickListener(null);
    viewRead = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
