/*
 * Finds each view named by the activity's @BindView fields in a root view and stores it in the
 * matching field, then clears all of those fields again on unbind. ButterKnife.bind(this) in
 * UserInfoActivity.onCreate runs after setContentView, so the whole layout is available to search.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds the activity until unbind; it doubles as the flag that stops a second unbind.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the root, so ids are looked up anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception that includes the quoted field name if the id is absent
    // or the view has another type. Every field here is therefore required in the layout.
    target.avatarItem = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.avatar_item, "field 'avatarItem'", LinearLayout.class);
    target.userTruename = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_truename, "field 'userTruename'", LinearLayout.class);
    target.userNickname = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_nickname, "field 'userNickname'", LinearLayout.class);
    target.userXiaohuiId = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_xiaohui_id, "field 'userXiaohuiId'", LinearLayout.class);
    target.userMobile = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_mobile, "field 'userMobile'", LinearLayout.class);
    target.mailItem = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mail_item, "field 'mailItem'", LinearLayout.class);
    target.passwordItem = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.password_item, "field 'passwordItem'", LinearLayout.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // The unqualified R resolves to the R class of this package, unlike the other ids, which name
    // zenmeto.cn.xiaohui.R or its rc variant.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_avatar, "field 'ivAvatar'", ImageView.class);
    target.trueName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_truename, "field 'trueName'", TextView.class);
    target.nickname = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.nickname, "field 'nickname'", TextView.class);
    target.xiaohuiId = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.xiaohui_id, "field 'xiaohuiId'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mobile, "field 'mobile'", TextView.class);
    target.mailTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mail_title, "field 'mailTitle'", TextView.class);
    target.mail = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.user_mail, "field 'mail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Nulling target before clearing makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field on the activity is null, so any code touching the views after
    // unbind gets a NullPointerException.
    target.avatarItem = null;
    target.userTruename = null;
    target.userNickname = null;
    target.userXiaohuiId = null;
    target.userMobile = null;
    target.mailItem = null;
    target.passwordItem = null;
    target.toolbarBack = null;
    target.toolbar = null;
    target.ivAvatar = null;
    target.trueName = null;
    target.nickname = null;
    target.xiaohuiId = null;
    target.mobile = null;
    target.mailTitle = null;
    target.mail = null;
  }
}
