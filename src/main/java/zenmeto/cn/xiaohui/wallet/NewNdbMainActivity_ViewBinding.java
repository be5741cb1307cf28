/*
 * Looks up the wallet main screen's views in a given root view and stores each one in the matching
 * field of NewNdbMainActivity, then clears those fields again in unbind(). The constructor must
 * run after the activity's layout is set, because every lookup is required and fails when its view
 * is absent. unbind() may run once per instance: it nulls the stored target and throws if called
 * again.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvalor.xhcommonlib.widget.SwipeRefreshView;

import zenmeto.cn.xiaohui.rc.R;

public class NewNdbMainActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(); its null value is what marks the bindings as
   * cleared.
   */
  private NewNdbMainActivity target;

  /**
   * Uses the window's decor view as the search root, so the whole content layout of the activity
   * is searched.
   */
  @UiThread
  public NewNdbMainActivity_ViewBinding(NewNdbMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewNdbMainActivity_ViewBinding(NewNdbMainActivity target, View source) {
    this.target = target;

    // Each lookup casts the found view to the given class and fails with an exception quoting the
    // field description if the id is not present in the layout.
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshView.class);
    target.tvAccountMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_money, "field 'tvAccountMoney'", TextView.class);
    target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
    // Ids come from three resource classes: the imported R, me.jessyan.art.R for the title bar
    // views, and zenmeto.cn.xiaohui.R further down.
    target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.walletChargeBtnLl = Utils.findRequiredViewAsType(source, R.id.wallet_charge_btn_ll, "field 'walletChargeBtnLl'", LinearLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.ivSubAction2 = Utils.findRequiredViewAsType(source, R.id.ivSubAction2, "field 'ivSubAction2'", ImageView.class);
    target.ivSubAction = Utils.findRequiredViewAsType(source, R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    target.paymentCodeEntrance = Utils.findRequiredViewAsType(source, R.id.payment_code_entrance, "field 'paymentCodeEntrance'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tvScan, "field 'tvScan'", TextView.class);
    target.balanceEntrance = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.balance_entrance, "field 'balanceEntrance'", TextView.class);
    target.walletTiXianBtnLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.wallet_tixian_btn_ll, "field 'walletTiXianBtnLl'", LinearLayout.class);
    target.jfTv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.jf_tv, "field 'jfTv'", TextView.class);
    target.jiFenLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.jifen_layout_rv, "field 'jiFenLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNdbMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind() hits the check above and
    // throws instead of running twice.
    this.target = null;

    target.swipeRefreshView = null;
    target.tvAccountMoney = null;
    target.tvActivity = null;
    target.tvTitle = null;
    target.walletChargeBtnLl = null;
    target.llBack = null;
    target.ivSubAction2 = null;
    target.ivSubAction = null;
    target.paymentCodeEntrance = null;
    target.rvList = null;
    target.tvScan = null;
    target.balanceEntrance = null;
    target.walletTiXianBtnLl = null;
    target.jfTv = null;
    target.jiFenLayout = null;
  }
}
