/*
 * Wires the chat screen's views into an AbstractChatActivity through Butter Knife's Unbinder
 * contract. The constructor looks up every required view by id in one root view, casts each to the
 * type of its target field and assigns it. Twelve clickable views also get a click listener that
 * forwards to target.onClicks, and each of them is kept in a field of its own. unbind reverses
 * this by clearing the target's view fields and detaching those twelve listeners. Binding needs
 * the layout already in place, and unbind may run only once per binding.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

public class AbstractChatActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private AbstractChatActivity target;

  /**
   * Each of these fields keeps one clickable view found in the constructor, solely so that unbind
   * can remove its click listener later.
   */
  private View view7f09046c;

  private View view7f09038f;

  private View view7f09034c;

  private View view7f09025c;

  private View view7f090176;

  private View view7f0903e1;

  private View view7f090344;

  private View view7f090181;

  private View view7f09019b;

  private View view7f09032c;

  private View view7f090456;

  private View view7f0903c8;

  /**
   * Uses the window's decor view as the search root, so the ids are looked up across the whole
   * activity window; the content layout must already be set, or the first required lookup throws.
   */
  @UiThread
  public AbstractChatActivity_ViewBinding(AbstractChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup searches below source, and the calls run in the order written, so the first
   * missing or wrongly typed view stops binding with the fields before it already assigned and the
   * ones after it still null.
   */
  @UiThread
  public AbstractChatActivity_ViewBinding(final AbstractChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string goes
    // into that error. toolbar_back and ivPicture use zenmeto.cn.xiaohui.rc.R, while every other
    // id uses zenmeto.cn.xiaohui.R. All of them must resolve inside the same layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    // castView checks the found view against LinearLayout and throws with the given description if
    // the type differs; lookup and cast are split so the raw view stays available for the
    // listener.
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // Kept so that unbind can set this view's listener back to null.
    view7f09046c = view;
    // Every listener captures the final target parameter and calls the same onClicks with the
    // clicked view, so onClicks receives all twelve kinds of click. Butter Knife's
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled by a post
    // to the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Views with no click handler are found and cast in one call and are not kept in this binding,
    // since unbind only nulls the target's field for them.
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.actionBar, "field 'actionBar'", ConstraintLayout.class);
    target.chatImageView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_img, "field 'chatImageView'", ViewPagerFixed.class);
    target.chatImgContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_img_container, "field 'chatImgContainer'", RelativeLayout.class);
    target.flListContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fl_list_container, "field 'flListContainer'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_msg_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_msg_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // Same find, cast, store and listen sequence as for toolbarBack; the description names both
    // the field and onClicks so a failure message points at each use of the id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.show_custom_msg_view, "field 'showCustomMsgView' and method 'onClicks'");
    target.showCustomMsgView = Utils.castView(view, zenmeto.cn.xiaohui.R.id.show_custom_msg_view, "field 'showCustomMsgView'", ImageView.class);
    view7f09038f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.msgInput = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.msg_input, "field 'msgInput'", EditText.class);
    // The send button is one of the clickable views, so its taps also arrive at onClicks rather
    // than at a dedicated handler.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.send_btn, "field 'sendBtn' and method 'onClicks'");
    target.sendBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.send_btn, "field 'sendBtn'", ImageButton.class);
    view7f09034c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.editView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.edit_view, "field 'editView'", LinearLayout.class);
    target.rvQuote = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rvQuote, "field 'rvQuote'", RecyclerView.class);
    // chatContentView is bound with findRequiredView alone, so no type check happens and any view
    // class with this id is accepted.
    target.chatContentView = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.chat_content, "field 'chatContentView'");
    target.llCustomViewContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_custom_msg_view, "field 'llCustomViewContainer'", LinearLayout.class);
    target.customMsgView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.custom_msg_view, "field 'customMsgView'", ConstraintLayout.class);
    target.chatView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_view, "field 'chatView'", LinearLayout.class);
    target.vpCustomView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.vp_customview, "field 'vpCustomView'", ViewPager.class);
    target.emojiViewPager = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emojiViewPager, "field 'emojiViewPager'", ViewPager.class);
    target.tvUnReadCount = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.unread_count, "field 'tvUnReadCount'", TextView.class);
    target.liNewMsg = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_newmsg_notify, "field 'liNewMsg'", LinearLayout.class);
    target.tvNewMsg = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_newmsg, "field 'tvNewMsg'", TextView.class);
    target.multiSelectFuncLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.multi_select_func_layout, "field 'multiSelectFuncLayout'", LinearLayout.class);
    // The multi-select forward and delete entries are wired the same way; both are looked up and
    // bound here whether or not the multi-select layout is currently shown.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.multi_forward, "field 'tvMultiForward' and method 'onClicks'");
    target.tvMultiForward = Utils.castView(view, zenmeto.cn.xiaohui.R.id.multi_forward, "field 'tvMultiForward'", TextView.class);
    view7f09025c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.multi_delete, "field 'tvMultiDelete' and method 'onClicks'");
    target.tvMultiDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.multi_delete, "field 'tvMultiDelete'", TextView.class);
    view7f090176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // Two TabLayout fields are bound from different ids, tl_tab and tab_layout; swapping them
    // would still pass the type check, so nothing here would catch it.
    target.tlTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.emojiTabLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tab_layout, "field 'emojiTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivEmoj, "field 'ivEmoj' and method 'onClicks'");
    target.ivEmoj = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivEmoj, "field 'ivEmoj'", ImageView.class);
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivAt, "field 'ivAt' and method 'onClicks'");
    target.ivAt = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivAt, "field 'ivAt'", ImageView.class);
    view7f090344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivVoice, "field 'ivVoice' and method 'onClicks'");
    target.ivVoice = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    view7f090181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivKeyBoard, "field 'ivKeyBoard' and method 'onClicks'");
    target.ivKeyBoard = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivKeyBoard, "field 'ivKeyBoard'", ImageView.class);
    view7f09019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.tvVoiceInput = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tvVoiceInput, "field 'tvVoiceInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivPicture, "field 'ivPicture' and method 'onClicks'");
    target.ivPicture = Utils.castView(view, R.id.ivPicture, "field 'ivPicture'", ImageView.class);
    view7f09032c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivUserDefine, "field 'ivUserDefine' and method 'onClicks'");
    target.ivUserDefine = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivUserDefine, "field 'ivUserDefine'", ImageView.class);
    view7f090456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.flEmojiContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.flEmojiContainer, "field 'flEmojiContainer'", FrameLayout.class);
    target.flSlideBarContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.flSlideBarContainer, "field 'flSlideBarContainer'", FrameLayout.class);
    target.clFunction = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_func_layout, "field 'clFunction'", RelativeLayout.class);
    target.inputLinearLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_linear_layout, "field 'inputLinearLayout'", LinearLayout.class);
    target.inputFuncConstLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_func_const_layout, "field 'inputFuncConstLayout'", ConstraintLayout.class);
    // ivSmallVideo is the last clickable view; the stored view fields follow the order of binding,
    // and unbind clears them in that same order.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivSmallVideo, "field 'ivSmallVideo' and method 'onClicks'");
    target.ivSmallVideo = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivSmallVideo, "field 'ivSmallVideo'", ImageView.class);
    view7f0903c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The last lookup; only after it succeeds are all of the target's bound fields non-null.
    target.llInputLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_layout, "field 'llInputLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractChatActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference before touching the fields, so even a failure further down
    // leaves it marked as cleared.
    this.target = null;

    // Nulling every view field releases the activity's hold on the view hierarchy, so the views
    // can be collected while the activity object lives on.
    target.toolbarBack = null;
    target.conTitle = null;
    target.actionBar = null;
    target.chatImageView = null;
    target.chatImgContainer = null;
    target.flListContainer = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.showCustomMsgView = null;
    target.msgInput = null;
    target.sendBtn = null;
    target.editView = null;
    target.rvQuote = null;
    target.chatContentView = null;
    target.llCustomViewContainer = null;
    target.customMsgView = null;
    target.chatView = null;
    target.vpCustomView = null;
    target.emojiViewPager = null;
    target.tvUnReadCount = null;
    target.liNewMsg = null;
    target.tvNewMsg = null;
    target.multiSelectFuncLayout = null;
    target.tvMultiForward = null;
    target.tvMultiDelete = null;
    target.tlTab = null;
    target.emojiTabLayout = null;
    target.ivEmoj = null;
    target.ivAt = null;
    target.ivVoice = null;
    target.ivKeyBoard = null;
    target.tvVoiceInput = null;
    target.ivPicture = null;
    target.ivUserDefine = null;
    target.flEmojiContainer = null;
    target.flSlideBarContainer = null;
    target.clFunction = null;
    target.inputLinearLayout = null;
    target.inputFuncConstLayout = null;
    target.ivSmallVideo = null;
    target.llInputLayout = null;

    // Each listener captured target, so setting it to null removes that path from these views back
    // to the activity; the stored view field is then dropped too.
    view7f09046c.setOnClickListener(null);
    view7f09046c = null;
    view7f09038f.setOnClickListener(null);
    view7f09038f = null;
    view7f09034c.setOnClickListener(null);
    view7f09034c = null;
    view7f09025c.setOnClickListener(null);
    view7f09025c = null;
    view7f090176.setOnClickListener(null);
    view7f090176 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;
    view7f090344.setOnClickListener(null);
    view7f090344 = null;
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f09032c.setOnClickListener(null);
    view7f09032c = null;
    view7f090456.setOnClickListener(null);
    view7f090456 = null;
    view7f0903c8.setOnClickListener(null);
    view7f0903c8 = null;
  }
}
