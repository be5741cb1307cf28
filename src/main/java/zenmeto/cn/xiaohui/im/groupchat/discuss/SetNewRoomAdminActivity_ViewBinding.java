/*
 * Looks up the views of SetNewRoomAdminActivity under a root view, stores them in the activity's
 * fields, and routes clicks on three views to its onClicks method. unbind later clears those
 * fields and detaches the listeners. A constructor must run before the activity reads any bound
 * field, and unbind may run only once per binding object.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class SetNewRoomAdminActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the binding as already cleared.
   */
  private SetNewRoomAdminActivity target;

  /**
   * Each of these three fields keeps one clicked view, so unbind can remove its listener after the
   * target's fields are cleared.
   */
  private View view7f0908cb;

  private View view7f090dfe;

  private View view7f0910a4;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  @UiThread
  public SetNewRoomAdminActivity_ViewBinding(SetNewRoomAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNewRoomAdminActivity_ViewBinding(final SetNewRoomAdminActivity target, View source) {
    this.target = target;

    View view;
    // Every findRequired lookup fails with an error naming the quoted field when the id is not
    // under source, so a layout missing any of these views stops binding here.
    target.rvConsulterList = Utils.findRequiredViewAsType(source, R.id.consulter_list, "field 'rvConsulterList'", RecyclerView.class);
    target.rvSearchGroup = Utils.findRequiredViewAsType(source, R.id.rv_search_group_admin, "field 'rvSearchGroup'", RecyclerView.class);
    // ll_search is both stored in llSearch and wired for clicks; the plain lookup comes first so
    // the same view object can be cast, kept and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClicks'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view7f0908cb = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly and hands the
    // rest to doClick, which passes the clicked view so onClicks can tell the three sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.llSearchReal = Utils.findRequiredViewAsType(source, R.id.ll_search_real, "field 'llSearchReal'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
    target.rlConsulter = Utils.findRequiredViewAsType(source, R.id.rl_consulter, "field 'rlConsulter'", RelativeLayout.class);
    // These three ids resolve through a different R class than the ones above, but the lookup
    // still searches the same source view.
    target.tvFinish = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish, "field 'tvFinish'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    // toolbar_back only receives a click listener; no activity field holds it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // tv_cancel resolves through the xhbase R class and, like toolbar_back, is only wired for
    // clicks.
    view = Utils.findRequiredView(source, com.lanvalor.xhbase.R.id.tv_cancel, "method 'onClicks'");
    view7f0910a4 = view;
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
    SetNewRoomAdminActivity target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind throw instead
    // of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConsulterList = null;
    target.rvSearchGroup = null;
    target.llSearch = null;
    target.llSearchReal = null;
    target.etSearch = null;
    target.ivClear = null;
    target.letterBubbleView = null;
    target.rlConsulter = null;
    target.tvFinish = null;
    target.llbgTab = null;
    target.titleTxt = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    view7f0908cb.setOnClickListener(null);
    view7f0908cb = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
    view7f0910a4.setOnClickListener(null);
    view7f0910a4 = null;
  }
}
