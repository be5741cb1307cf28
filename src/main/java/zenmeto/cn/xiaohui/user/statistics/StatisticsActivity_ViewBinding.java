/*
 * Binds the statistics screen's views into the fields of a StatisticsActivity and attaches click
 * listeners that all forward to the activity's single onClick method. The one-argument constructor
 * searches the window's decor view; the two-argument one searches any given root. Each clickable
 * view is also kept in a private field of this class, so that unbind can later detach its
 * listener. The binder is created once, after the layout exists. unbind is called once, when the
 * activity is done with its views; a second call throws.
 */
package zenmeto.cn.xiaohui.user.statistics;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import zenmeto.cn.xiaohui.R;

public class StatisticsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private StatisticsActivity target;

  /**
   * Keeps the message tab view so unbind can remove its listener; each of the other view fields
   * plays the same role for one clickable view.
   */
  private View view7f090d78;

  private View view7f090d74;

  private View view7f090d7a;

  private View view7f090d75;

  private View view7f09096d;

  private View view7f09096b;

  private View view7f090972;

  private View view7f090979;

  private View view7f090973;

  private View view7f09097a;

  private View view7f090975;

  private View view7f090974;

  private View view7f090dfe;

  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target) {
    // The decor view only contains the screen's widgets after the activity has set its content
    // view, so this constructor must run after that point, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error raised when the view is missing, so a
    // layout change surfaces with the field and method named.
    view = Utils.findRequiredView(source, R.id.tab_message, "field 'vTabMessage' and method 'onClick'");
    target.vTabMessage = Utils.castView(view, R.id.tab_message, "field 'vTabMessage'", TextView.class);
    view7f090d78 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on a tab does not
    // run onClick twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same onClick with the clicked view, so the
        // activity must tell the sources apart by the view itself, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_behaviour, "field 'vTabBehaviour' and method 'onClick'");
    target.vTabBehaviour = Utils.castView(view, R.id.tab_behaviour, "field 'vTabBehaviour'", TextView.class);
    view7f090d74 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_task, "field 'vTabTask' and method 'onClick'");
    target.vTabTask = Utils.castView(view, R.id.tab_task, "field 'vTabTask'", TextView.class);
    view7f090d7a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_duration, "field 'vTabDuration' and method 'onClick'");
    target.vTabDuration = Utils.castView(view, R.id.tab_duration, "field 'vTabDuration'", TextView.class);
    view7f090d75 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four content scroll views get no listener, so they are not kept in fields of this class
    // and unbind only clears them on the activity.
    target.vContentMessage = Utils.findRequiredViewAsType(source, R.id.content_message, "field 'vContentMessage'", ScrollView.class);
    target.vContentBehaviour = Utils.findRequiredViewAsType(source, R.id.content_behaviour, "field 'vContentBehaviour'", ScrollView.class);
    target.vContentTask = Utils.findRequiredViewAsType(source, R.id.content_task, "field 'vContentTask'", ScrollView.class);
    target.vContentDuration = Utils.findRequiredViewAsType(source, R.id.content_duration, "field 'vContentDuration'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.message_real_total, "field 'vMessageRealTotal' and method 'onClick'");
    target.vMessageRealTotal = Utils.castView(view, R.id.message_real_total, "field 'vMessageRealTotal'", LinearLayout.class);
    view7f09096d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_real_hour, "field 'vMessageRealHour' and method 'onClick'");
    target.vMessageRealHour = Utils.castView(view, R.id.message_real_hour, "field 'vMessageRealHour'", LinearLayout.class);
    view7f09096b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_date, "field 'vMessageTotalDate' and method 'onClick'");
    target.vMessageTotalDate = Utils.castView(view, R.id.message_total_date, "field 'vMessageTotalDate'", LinearLayout.class);
    view7f090972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_week, "field 'vMessageTotalWeek' and method 'onClick'");
    target.vMessageTotalWeek = Utils.castView(view, R.id.message_total_week, "field 'vMessageTotalWeek'", LinearLayout.class);
    view7f090979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_month, "field 'vMessageTotalMonth' and method 'onClick'");
    target.vMessageTotalMonth = Utils.castView(view, R.id.message_total_month, "field 'vMessageTotalMonth'", LinearLayout.class);
    view7f090973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_year, "field 'vMessageTotalYear' and method 'onClick'");
    target.vMessageTotalYear = Utils.castView(view, R.id.message_total_year, "field 'vMessageTotalYear'", LinearLayout.class);
    view7f09097a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Charts are looked up with their exact chart class; if the layout declares another type, the
    // cast check fails here at bind time rather than later at first use.
    target.messageChartLine = Utils.findRequiredViewAsType(source, R.id.message_chart_line, "field 'messageChartLine'", LineChart.class);
    target.messageChartBar = Utils.findRequiredViewAsType(source, R.id.message_chart_bar, "field 'messageChartBar'", BarChart.class);
    target.vMessageRealTotalAccountRow = Utils.findRequiredViewAsType(source, R.id.message_real_total_account_row, "field 'vMessageRealTotalAccountRow'", GridLayout.class);
    target.vMessageRealHourAccountRow = Utils.findRequiredViewAsType(source, R.id.message_real_hour_account_row, "field 'vMessageRealHourAccountRow'", GridLayout.class);
    target.vMessageTotalTime = Utils.findRequiredViewAsType(source, R.id.message_total_time, "field 'vMessageTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_total_previous, "field 'vMessageTotalPrevious' and method 'onClick'");
    target.vMessageTotalPrevious = Utils.castView(view, R.id.message_total_previous, "field 'vMessageTotalPrevious'", ImageView.class);
    view7f090975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_total_next, "field 'vMessageTotalNext' and method 'onClick'");
    target.vMessageTotalNext = Utils.castView(view, R.id.message_total_next, "field 'vMessageTotalNext'", ImageView.class);
    view7f090974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vMessageTotalSum = Utils.findRequiredViewAsType(source, R.id.message_total_sum, "field 'vMessageTotalSum'", TextView.class);
    target.vMessageTotalAverage = Utils.findRequiredViewAsType(source, R.id.message_total_average, "field 'vMessageTotalAverage'", TextView.class);
    target.vMessageTotalAverageRow = Utils.findRequiredViewAsType(source, R.id.message_total_average_row, "field 'vMessageTotalAverageRow'", LinearLayout.class);
    // The splitter is bound as a plain View, so no type check applies to it.
    target.vMessageTotalSplitter = Utils.findRequiredView(source, R.id.message_total_splitter, "field 'vMessageTotalSplitter'");
    // The back button's id comes from the R class of another package, and only its listener is
    // bound; the activity gets no field for it.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClick'");
    view7f090dfe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsActivity target = this.target;
    // A null target means unbind already ran, so the second call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the other work, so that later calls see the bindings as gone
    // even if a step below throws.
    this.target = null;

    // Nulling the activity's view fields lets the views be released together with the layout even
    // if the activity object lives on.
    target.vTabMessage = null;
    target.vTabBehaviour = null;
    target.vTabTask = null;
    target.vTabDuration = null;
    target.vContentMessage = null;
    target.vContentBehaviour = null;
    target.vContentTask = null;
    target.vContentDuration = null;
    target.vMessageRealTotal = null;
    target.vMessageRealHour = null;
    target.vMessageTotalDate = null;
    target.vMessageTotalWeek = null;
    target.vMessageTotalMonth = null;
    target.vMessageTotalYear = null;
    target.messageChartLine = null;
    target.messageChartBar = null;
    target.vMessageRealTotalAccountRow = null;
    target.vMessageRealHourAccountRow = null;
    target.vMessageTotalTime = null;
    target.vMessageTotalPrevious = null;
    target.vMessageTotalNext = null;
    target.vMessageTotalSum = null;
    target.vMessageTotalAverage = null;
    target.vMessageTotalAverageRow = null;
    target.vMessageTotalSplitter = null;

    // Each anonymous listener holds the activity, so clearing it on every stored view breaks the
    // reference from the views back to the activity.
    view7f090d78.setOnClickListener(null);
    view7f090d78 = null;
    view7f090d74.setOnClickListener(null);
    view7f090d74 = null;
    view7f090d7a.setOnClickListener(null);
    view7f090d7a = null;
    view7f090d75.setOnClickListener(null);
    view7f090d75 = null;
    view7f09096d.setOnClickListener(null);
    view7f09096d = null;
    view7f09096b.setOnClickListener(null);
    view7f09096b = null;
    view7f090972.setOnClickListener(null);
    view7f090972 = null;
    view7f090979.setOnClickListener(null);
    view7f090979 = null;
    view7f090973.setOnClickListener(null);
    view7f090973 = null;
    view7f09097a.setOnClickListener(null);
    view7f09097a = null;
    view7f090975.setOnClickListener(null);
    view7f090975 = null;
    view7f090974.setOnClickListener(null);
    view7f090974 = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
