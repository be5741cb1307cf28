/*
 * Binds the view fields of AbstractFilePreviewActivity from a source view and routes clicks on
 * btnPreview, btnOpenWithOther2, btnOpenWithOther and llBack to the activity's onViewClicked.
 * Those four clicked views are also kept in fields of their own, so that unbind can remove their
 * listeners after it has set every bound field to null. The view ids come from three resource
 * classes: the imported zenmeto.cn.xiaohui.rc.R, zenmeto.cn.xiaohui.R and me.jessyan.art.R.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;

public class AbstractFilePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; unbind uses it to detect a second call.
   */
  private AbstractFilePreviewActivity target;

  /**
   * These four fields hold the views that received click listeners, so that unbind can detach the
   * listeners. They are not the fields of the activity.
   */
  private View view7f0900f5;

  private View view7f0900f4;

  private View view7f0900f3;

  private View view7f0907e4;

  @UiThread
  public AbstractFilePreviewActivity_ViewBinding(AbstractFilePreviewActivity target) {
    // Without an explicit source, all lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractFilePreviewActivity_ViewBinding(final AbstractFilePreviewActivity target,
      View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast to Button, stored for
    // unbinding, and given a listener.
    view = Utils.findRequiredView(source, R.id.btnPreview, "field 'btnPreView' and method 'onViewClicked'");
    target.btnPreView = Utils.castView(view, R.id.btnPreview, "field 'btnPreView'", Button.class);
    view7f0900f5 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before calling
    // doClick, which passes the clicked view to onViewClicked so the activity can tell the buttons
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fileContainer = Utils.findRequiredViewAsType(source, R.id.rl_fileContainer, "field 'fileContainer'", RelativeLayout.class);
    // Ids from different resource classes are mixed within one binding, so each id must exist in
    // the class it is qualified with.
    target.fl_notice = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fl_notice, "field 'fl_notice'", FrameLayout.class);
    target.tv_notice_fileName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_notice_fileName, "field 'tv_notice_fileName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tvSize, "field 'tvSize'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.btnStatus, "field 'btnStatus'", Button.class);
    target.notice_progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.notice_progressBar, "field 'notice_progressBar'", ProgressBar.class);
    target.iv_notice_fileTypeIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_notice_fileTypeIcon, "field 'iv_notice_fileTypeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btnOpenWithOther2, "field 'btnOpenWithOther2' and method 'onViewClicked'");
    target.btnOpenWithOther2 = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btnOpenWithOther2, "field 'btnOpenWithOther2'", Button.class);
    view7f0900f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flWebView = Utils.findRequiredViewAsType(source, R.id.fl_WebView, "field 'flWebView'", FrameLayout.class);
    target.ivSubAction = Utils.findRequiredViewAsType(source, R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    target.rlPreviewContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rlPreViewContainer, "field 'rlPreviewContainer'", RelativeLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'titleTxt'", TextView.class);
    target.ivFileTypeIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileTypeIcon, "field 'ivFileTypeIcon'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileName, "field 'tvFileName'", TextView.class);
    target.tvFileDescription = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileDescription, "field 'tvFileDescription'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileTime, "field 'tvFileTime'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btnOpenWithOther, "field 'btnOpenWithOther' and method 'onViewClicked'");
    target.btnOpenWithOther = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btnOpenWithOther, "field 'btnOpenWithOther'", Button.class);
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // divider is bound as a plain View with no type cast, so any view type under that id is
    // accepted.
    target.divider = Utils.findRequiredView(source, me.jessyan.art.R.id.divider, "field 'divider'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tc_videoWebView, "field 'webView'", WebView.class);
    target.photoViewPro = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mPhotoViewPro, "field 'photoViewPro'", PhotoViewPro.class);
    // llBack gets only a click listener and no activity field, so unbind clears nothing on the
    // activity for it.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onViewClicked'");
    view7f0907e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractFilePreviewActivity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPreView = null;
    target.fileContainer = null;
    target.fl_notice = null;
    target.tv_notice_fileName = null;
    target.tvUserName = null;
    target.tvDate = null;
    target.tvSize = null;
    target.tvStatus = null;
    target.btnStatus = null;
    target.notice_progressBar = null;
    target.iv_notice_fileTypeIcon = null;
    target.btnOpenWithOther2 = null;
    target.flWebView = null;
    target.ivSubAction = null;
    target.rlPreviewContainer = null;
    target.titleTxt = null;
    target.ivFileTypeIcon = null;
    target.tvFileName = null;
    target.tvFileDescription = null;
    target.tvFileTime = null;
    target.btnOpenWithOther = null;
    target.divider = null;
    target.progressBar = null;
    target.webView = null;
    target.photoViewPro = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, before the view
    // references are released.
    view7f0900f5.setOnClickListener(null);
    view7f0900f5 = null;
    view7f0900f4.setOnClickListener(null);
    view7f0900f4 = null;
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
    view7f0907e4.setOnClickListener(null);
    view7f0907e4 = null;
  }
}
