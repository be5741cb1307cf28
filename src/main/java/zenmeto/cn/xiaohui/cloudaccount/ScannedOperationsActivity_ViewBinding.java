/*
 * Binds the views of a ScannedOperationsActivity to its fields and sends their clicks to the
 * activity's onViewClicked, then undoes this in unbind. The one-argument constructor uses the
 * activity's window as the root and hands off to the two-argument one. That constructor looks up
 * twelve image views plus a back view, and each view it finds gets a debouncing click listener.
 * Each of those views is also kept in a private field so unbind can remove its listener. Call
 * unbind at most once, because a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ScannedOperationsActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private ScannedOperationsActivity target;

  /**
   * This and the fields below hold the views that got a click listener so unbind can detach them;
   * each stays null when its view was not in the layout.
   */
  private View view7f0d00d5;

  private View view7f0d00dc;

  private View view7f0d00dd;

  private View view7f0d00de;

  private View view7f0d00e4;

  private View view7f0d00e6;

  private View view7f0d00e8;

  private View view7f0d00ea;

  private View view7f0d00ed;

  private View view7f0d00f0;

  private View view7f0d00f1;

  private View view7f0d00e0;

  private View view7f0d00df;

  @UiThread
  public ScannedOperationsActivity_ViewBinding(ScannedOperationsActivity target) {
    // Searching from the window's decor view covers the whole content of the activity, so no
    // separate root view is needed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScannedOperationsActivity_ViewBinding(final ScannedOperationsActivity target, View source) {
    this.target = target;

    // All bindings here are optional: a missing view is skipped instead of failing
    View view;
    view = source.findViewById(R.id.send_file);
    // castView is given the id and a field description so a view of the wrong type is reported
    // with a readable message; a missing view simply leaves the field null.
    target.sendFile = Utils.castView(view, R.id.send_file, "field 'sendFile'", ImageView.class);
    if (view != null) {
      view7f0d00e8 = view;
      // ButterKnife's debouncing listener drops a click that comes in before the previous accepted
      // click has been re-enabled on the main thread, so a quick double tap does not run the
      // handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener in this constructor calls the same onViewClicked with the clicked view,
          // so the handler must tell the sources apart from that view.
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_desktop);
    target.loginDesktop = Utils.castView(view, R.id.login_desktop, "field 'loginDesktop'", ImageView.class);
    if (view != null) {
      view7f0d00de = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_desktop_group);
    target.loginDesktopGroup = Utils.castView(view, R.id.login_desktop_group, "field 'loginDesktopGroup'", ImageView.class);
    if (view != null) {
      view7f0d00df = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_siteaccount);
    target.loginSiteaccount = Utils.castView(view, R.id.login_siteaccount, "field 'loginSiteaccount'", ImageView.class);
    if (view != null) {
      view7f0d00e6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.open_deskfile);
    target.openDeskfile = Utils.castView(view, R.id.open_deskfile, "field 'openDeskfile'", ImageView.class);
    if (view != null) {
      view7f0d00ea = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.access_desktop_live);
    target.accessDesktopLive = Utils.castView(view, R.id.access_desktop_live, "field 'accessDesktopLive'", ImageView.class);
    if (view != null) {
      view7f0d00d5 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_ssh);
    target.loginSsh = Utils.castView(view, R.id.login_ssh, "field 'loginSsh'", ImageView.class);
    if (view != null) {
      view7f0d00ed = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_vnc);
    target.loginVnc = Utils.castView(view, R.id.login_vnc, "field 'loginVnc'", ImageView.class);
    if (view != null) {
      view7f0d00f1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_h5_xiao_hui);
    target.loginH5XiaoHui = Utils.castView(view, R.id.login_h5_xiao_hui, "field 'loginH5XiaoHui'", ImageView.class);
    if (view != null) {
      view7f0d00e0 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_video_meeting);
    target.loginVideoMeeting = Utils.castView(view, R.id.login_video_meeting, "field 'loginVideoMeeting'", ImageView.class);
    if (view != null) {
      view7f0d00f0 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.login_yiyun_new_space);
    target.loginNewSpace = Utils.castView(view, R.id.login_yiyun_new_space, "field 'loginNewSpace'", ImageView.class);
    if (view != null) {
      view7f0d00dc = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_login_codedigger);
    target.ivLoginCodeDigger = Utils.castView(view, R.id.iv_login_codedigger, "field 'ivLoginCodeDigger'", ImageView.class);
    if (view != null) {
      view7f0d00dd = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    // The back view's id comes from the library module's R class and has no matching activity
    // field, so it is only stored here for listener cleanup.
    view = source.findViewById(me.jessyan.art.R.id.llBack);
    if (view != null) {
      view7f0d00e4 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work, so a second
    // call fails at the check instead of clearing fields twice.
    ScannedOperationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding on to views after unbinding; back
    // has no field, so there is nothing to clear for it.
    target.sendFile = null;
    target.loginDesktop = null;
    target.loginDesktopGroup = null;
    target.loginSiteaccount = null;
    target.openDeskfile = null;
    target.accessDesktopLive = null;
    target.loginSsh = null;
    target.loginVnc = null;
    target.loginH5XiaoHui = null;
    target.loginVideoMeeting = null;
    target.loginNewSpace = null;
    target.ivLoginCodeDigger = null;

    // These null checks mirror the optional lookups: only views found during construction have a
    // listener to remove.
    if (view7f0d00e8 != null) {
      view7f0d00e8.setOnClickListener(null);
      view7f0d00e8 = null;
    }
    if (view7f0d00de != null) {
      view7f0d00de.setOnClickListener(null);
      view7f0d00de = null;
    }
    if (view7f0d00df != null) {
      view7f0d00df.setOnClickListener(null);
      view7f0d00df = null;
    }
    if (view7f0d00e6 != null) {
      view7f0d00e6.setOnClickListener(null);
      view7f0d00e6 = null;
    }
    if (view7f0d00ea != null) {
      view7f0d00ea.setOnClickListener(null);
      view7f0d00ea = null;
    }
    if (view7f0d00d5 != null) {
      view7f0d00d5.setOnClickListener(null);
      view7f0d00d5 = null;
    }
    if (view7f0d00ed != null) {
      view7f0d00ed.setOnClickListener(null);
      view7f0d00ed = null;
    }
    if (view7f0d00f1 != null) {
      view7f0d00f1.setOnClickListener(null);
      view7f0d00f1 = null;
    }
    if (view7f0d00e0 != null) {
      view7f0d00e0.setOnClickListener(null);
      view7f0d00e0 = null;
    }
    if (view7f0d00f0 != null) {
      view7f0d00f0.setOnClickListener(null);
      view7f0d00f0 = null;
    }
    if (view7f0d00dc != null) {
      view7f0d00dc.setOnClickListener(null);
      view7f0d00dc = null;
    }
    if (view7f0d00dd != null) {
      view7f0d00dd.setOnClickListener(null);
      view7f0d00dd = null;
    }
    if (view7f0d00e4 != null) {
      view7f0d00e4.setOnClickListener(null);
      view7f0d00e4 = null;
    }
  }
}
