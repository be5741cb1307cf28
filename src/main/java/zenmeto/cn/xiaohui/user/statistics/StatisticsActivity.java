/*
 * Shows a statistics screen with four top-level tabs; only the message tab gets data here, while
 * the other three only switch visibility. The message tab has a line chart comparing today with
 * yesterday, with "total" and "hour" sub-tabs, and a bar chart of totals per day, week, month or
 * year that can step to earlier or later periods. onCreate styles views and charts in init, then
 * dataUpdate asks StatisticsService for three data sets; each callback stores its result in a
 * field and re-selects a sub-tab so the chart redraws. The selected sub-tab ids and the shared
 * date current decide which data, axis formatter and averaging divisor each refresh uses.
 */
package zenmeto.cn.xiaohui.user.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.report.biz.UserStatisticsPageReporter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterDate;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterMonth;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterWeek;
import zenmeto.cn.xiaohui.user.statistics.formater.ValueFormatterYear;
import zenmeto.cn.xiaohui.user.statistics.markerview.MarkerViewMessageReal;
import zenmeto.cn.xiaohui.user.statistics.markerview.MarkerViewMessageTotal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageReal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageTotal;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.DateUtil;

/**
 * Registers the activity with ARouter under the path /me/statistics so it can be opened by path.
 */
@Route(path = "/me/statistics")
public class StatisticsActivity extends BaseNeedLoginBizActivity {


    /**
     * Keys of the map built by messageTotalCalculate and read back by refreshMessageTotal.
     */
    private static final String KEY_SUM = "sum";
    private static final String KEY_AVERAGE = "average";

    // region View
    @BindView(R.id.tab_message)
    TextView vTabMessage;
    @BindView(R.id.tab_behaviour)
    TextView vTabBehaviour;
    @BindView(R.id.tab_task)
    TextView vTabTask;
    @BindView(R.id.tab_duration)
    TextView vTabDuration;
    @BindView(R.id.content_message)
    ScrollView vContentMessage;
    @BindView(R.id.content_behaviour)
    ScrollView vContentBehaviour;
    @BindView(R.id.content_task)
    ScrollView vContentTask;
    @BindView(R.id.content_duration)
    ScrollView vContentDuration;
    // 消息实时
    @BindView(R.id.message_real_total)
    LinearLayout vMessageRealTotal;
    @BindView(R.id.message_real_hour)
    LinearLayout vMessageRealHour;
    /**
     * Children of this grid are found by the tags message_real_count,
     * message_real_periodical_yesterday and message_real_periodical_last_week, which updatePoint
     * fills in.
     */
    @BindView(R.id.message_real_total_account_row)
    GridLayout vMessageRealTotalAccountRow;
    @BindView(R.id.message_real_hour_account_row)
    GridLayout vMessageRealHourAccountRow;
    @BindView(R.id.message_chart_line)
    LineChart messageChartLine;
    // 消息统计
    @BindView(R.id.message_total_date)
    LinearLayout vMessageTotalDate;
    @BindView(R.id.message_total_week)
    LinearLayout vMessageTotalWeek;
    @BindView(R.id.message_total_month)
    LinearLayout vMessageTotalMonth;
    @BindView(R.id.message_total_year)
    LinearLayout vMessageTotalYear;
    @BindView(R.id.message_total_time)
    TextView vMessageTotalTime;
    @BindView(R.id.message_total_sum)
    TextView vMessageTotalSum;
    @BindView(R.id.message_total_average)
    TextView vMessageTotalAverage;
    @BindView(R.id.message_total_previous)
    ImageView vMessageTotalPrevious;
    @BindView(R.id.message_total_next)
    ImageView vMessageTotalNext;
    @BindView(R.id.message_chart_bar)
    BarChart messageChartBar;
    /**
     * Hidden for the date sub-tab and shown for the week, month and year sub-tabs, together with
     * the splitter below.
     */
    @BindView(R.id.message_total_average_row)
    LinearLayout vMessageTotalAverageRow;
    @BindView(R.id.message_total_splitter)
    View vMessageTotalSplitter;
    // endregion

    private LinearLayout[] messageRealSubTabs;
    /**
     * Groups of sub-tab layouts that blurSubTab resets together; each layout must contain children
     * tagged "title" and "line".
     */
    private LinearLayout[] messageTotalSubTabs;
    /**
     * These hold the view id of the selected sub-tab, not an index, and the refresh methods
     * compare them against the R.id values; they stay 0 until a sub-tab is first selected.
     */
    private int currentTabMessageReal;
    private int currentTabMessageTotal;
    private int colorDark;
    private int colorLight;
    private int colorZero;
    /**
     * An increase is shown in colorPossitive (red), a decrease in colorNegative (green), and zero
     * or undefined change in colorZero (black).
     */
    private int colorPossitive;
    private int colorNegative;

    /**
     * Anchor date of the period shown in the bar chart; it is shared by all four total sub-tabs,
     * so switching sub-tabs keeps the same moment and only re-labels the period.
     */
    private Date current;

    private MarkerViewMessageReal markerViewMessageReal;
    private MarkerViewMessageTotal markerViewMessageTotal;

    private StatisticsService service;
    /**
     * init gives this the pattern "#,##0.##" (grouping, at most two decimals), so 1234.567 is
     * shown as "1,234.57".
     */
    private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();

    /**
     * Start as empty objects and are replaced whole by the service callbacks in dataUpdate and
     * messageTotalRelativeTime.
     */
    private DataMessageReal dataMessageRealTotal;
    private DataMessageReal dataMessageRealHour;
    private DataMessageTotal dataMessageTotal;

    /**
     * One handler for all bound clicks: top tabs, both sub-tab groups, the period arrows and the
     * toolbar back button, dispatched by view id.
     */
    @OnClick({R.id.tab_message, R.id.tab_behaviour, R.id.tab_task, R.id.tab_duration,
            R.id.message_real_total, R.id.message_real_hour,
            R.id.message_total_date, R.id.message_total_week, R.id.message_total_month, R.id.message_total_year,
            R.id.message_total_previous, R.id.message_total_next,
            zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_message:
            case R.id.tab_behaviour:
            case R.id.tab_task:
            case R.id.tab_duration: {
                TextView tab = (TextView) v;
                switchTab(tab);
                break;
            }
            case R.id.message_real_total:
            case R.id.message_real_hour: {
                LinearLayout subTab = (LinearLayout) v;
                currentTabMessageReal = subTab.getId();
                switchMessageReal(subTab);
                break;
            }
            case R.id.message_total_date:
            case R.id.message_total_week:
            case R.id.message_total_month:
            case R.id.message_total_year: {
                LinearLayout subTab = (LinearLayout) v;
                currentTabMessageTotal = subTab.getId();
                switchMessageTotal(subTab);
                break;
            }
            case R.id.message_total_previous:
                // The arrows move current one period back or forward; messageTotalRelativeTime(0)
                // is used elsewhere only to relabel and redraw.
                messageTotalRelativeTime(-1);
                break;
            case R.id.message_total_next:
                messageTotalRelativeTime(+1);
                break;
            // The back button id comes from a different R class, so it is named in full here and
            // in the annotation.
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // init reads the layout's views, so it runs after setContentView; dataUpdate runs last so
        // its callbacks find the charts and markers already set up.
        super.onCreate(bundle);
        setContentView(R.layout.activity_statistics);
        UserStatisticsPageReporter.Companion.toActivity(this);
        init();
        dataUpdate();
    }

    // region 初始化

    private void init() {
        // colorDark marks unselected tabs and sub-tabs, colorLight marks the selected one and its
        // underline.
        colorDark = ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor);
        colorLight = ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.colorPrimary);
        colorZero = Color.BLACK;
        colorPossitive = Color.RED;
        colorNegative = Color.GREEN;
        service = StatisticsService.getInstance();
        dataMessageRealTotal = new DataMessageReal();
        dataMessageRealHour = new DataMessageReal();
        dataMessageTotal = new DataMessageTotal();
        // The bar chart starts on the period that contains now.
        current = new Date();
        df.applyPattern("#,##0.##");
        // Arrays are built here, after the views exist, because blurSubTab walks them on every
        // sub-tab switch.
        messageRealSubTabs = new LinearLayout[]{vMessageRealTotal, vMessageRealHour};
        messageTotalSubTabs = new LinearLayout[]{vMessageTotalDate, vMessageTotalWeek, vMessageTotalMonth, vMessageTotalYear};
        // Markers are created before initMessageReal and initMessageTotal, which attach them to
        // the charts.
        markerViewMessageReal = new MarkerViewMessageReal(this, R.layout.marker_view_message_real);
        markerViewMessageTotal = new MarkerViewMessageTotal(this, R.layout.marker_view_message_total);
        initMessageReal();
        initMessageTotal();
        // The message tab is the one shown at start.
        switchTab(vTabMessage);
        // Rounds the corners of the message content by 12dp converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(vContentMessage, DensityUtil.dp2px(12f));
    }

    /**
     * Sends three independent requests; each callback only touches its own field, so they may
     * finish in any order.
     */
    private void dataUpdate() {
        // 请求消息总数实时
        service.getMessageRealTotal(data -> {
            dataMessageRealTotal = data;
            // Selecting the total sub-tab records its id and draws the line chart with the new
            // data.
            switchMessageReal(vMessageRealTotal);
        });
        // 请求消息小时实时
        service.getMessageRealHour(data -> {
            // Only stored; the hour data is drawn when the user picks the hour sub-tab, which
            // calls refreshMessageReal.
            dataMessageRealHour = data;
        });
        // 请求消息统计（今天）
        service.getMessageTotal(current, data -> {
            dataMessageTotal = data;
            // Selecting the date sub-tab ends in messageTotalRelativeTime(0), which labels today
            // and redraws without another request.
            switchMessageTotal(vMessageTotalDate);
        });
    }
    // endregion

    // region TAB切换

    private void switchTab(TextView v) {
        // Every tab is reset to the dark color first, so exactly the clicked tab ends up
        // highlighted.
        vTabMessage.setTextColor(colorDark);
        vTabBehaviour.setTextColor(colorDark);
        vTabTask.setTextColor(colorDark);
        vTabDuration.setTextColor(colorDark);
        v.setTextColor(colorLight);
        // All four content panels are hidden before the one matching the clicked tab's id is
        // shown.
        vContentMessage.setVisibility(View.GONE);
        vContentBehaviour.setVisibility(View.GONE);
        vContentTask.setVisibility(View.GONE);
        vContentDuration.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.tab_message:
                vContentMessage.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_behaviour:
                vContentBehaviour.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_task:
                vContentTask.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_duration:
                vContentDuration.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    // endregion

    // region 子TAB切换

    private void blurSubTab(LinearLayout[] subTabs) {
        // Clears the highlight on every sub-tab of the group: title turns dark and the underline
        // background is removed.
        if (subTabs != null) {
            for (LinearLayout subTab : subTabs) {
                ((TextView) subTab.findViewWithTag("title")).setTextColor(colorDark);
                subTab.findViewWithTag("line").setBackground(null);
            }
        }
    }

    /**
     * Highlights one sub-tab by coloring its title and its underline view with colorLight.
     */
    private void focusSubTab(LinearLayout subTab) {
        if (subTab != null) {
            ((TextView) subTab.findViewWithTag("title")).setTextColor(colorLight);
            subTab.findViewWithTag("line").setBackgroundColor(colorLight);
        }
    }

    private void switchMessageReal(LinearLayout v) {
        blurSubTab(messageRealSubTabs);
        focusSubTab(v);
        // Must be stored before refreshMessageReal, which chooses data by this id.
        currentTabMessageReal = v.getId();
        refreshMessageReal();
    }

    private void switchMessageTotal(LinearLayout v) {
        blurSubTab(messageTotalSubTabs);
        focusSubTab(v);
        currentTabMessageTotal = v.getId();
        // A zero shift keeps current unchanged, rewrites the period label for the new sub-tab and
        // redraws from the cached dataMessageTotal.
        messageTotalRelativeTime(0);
    }
    // endregion

    // region 消息实时

    @SuppressWarnings("unchecked")
    private void initMessageReal() {
        // Legend sits at the top left, with 20 units between the "today" and "yesterday" entries.
        Legend legend = messageChartLine.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setYOffset(10f);
        legend.setXEntrySpace(20f);
        XAxis xAxis = messageChartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // X values of the line chart are formatted by ValueFormatterDate.
        xAxis.setValueFormatter(new ValueFormatterDate());
        YAxis yAxis = messageChartLine.getAxisLeft();
        // The axis starts at 0 and is forced to six evenly spaced labels; with the maximum later
        // set to a multiple of five, a maximum of 25 gives labels 0, 5, 10, 15, 20, 25.
        yAxis.setAxisMinimum(0);
        yAxis.setSpaceMin(0);
        yAxis.setLabelCount(6, true);
        yAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        // Only the left axis is drawn, and zooming is disabled so the chart keeps its fixed range.
        messageChartLine.getAxisRight().setEnabled(false);
        messageChartLine.setNoDataText(getString(R.string.statistics_no_data));
        messageChartLine.getDescription().setEnabled(false);
        messageChartLine.setScaleEnabled(false);
        messageChartLine.setMarker(markerViewMessageReal);
        // Tapping a point recomputes the count and comparison texts for that point through
        // updatePoint.
        messageChartLine.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                updatePoint(e);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Each real-time sub-tab auto-selects its last point only on its first display; later switches
     * keep whatever the user picked.
     */
    private boolean isFirstlySwitchMessageRealTotal = true;
    private boolean isFirstlySwitchMessageRealHour = true;

    @SuppressWarnings("unchecked")
    private void refreshMessageReal() {
        List<Entry> dataToday, dataYesterday;
        // If the stored sub-tab id matches neither real-time sub-tab, data stays null and nothing
        // is redrawn.
        DataMessageReal data = null;
        if (currentTabMessageReal == R.id.message_real_total) {
            vMessageRealTotalAccountRow.setVisibility(View.VISIBLE);
            vMessageRealHourAccountRow.setVisibility(View.GONE);
            data = dataMessageRealTotal;
        } else if (currentTabMessageReal == R.id.message_real_hour) {
            vMessageRealTotalAccountRow.setVisibility(View.GONE);
            vMessageRealHourAccountRow.setVisibility(View.VISIBLE);
            data = dataMessageRealHour;
        }
        if (data != null) {
            dataToday = data.getDataToday();
            // Missing lists become empty lists so the data sets and size checks below work; the
            // raw EMPTY_LIST is why the method suppresses unchecked warnings.
            dataToday = (dataToday == null ? Collections.EMPTY_LIST : dataToday);
            dataYesterday = data.getDataYesterday();
            dataYesterday = (dataYesterday == null ? Collections.EMPTY_LIST : dataYesterday);
            LineData lineData = new LineData();
            LineDataSet dataSetToday = new LineDataSet(dataToday, getString(R.string.statistics_message_real_today));
            dataSetToday.setHighlightEnabled(true);
            dataSetToday.setDrawHighlightIndicators(true);
            dataSetToday.setColor(CommonUtils.parseColor("#5978FF"));
            // A text size of 0 hides the value labels on today's line; yesterday's labels are
            // hidden by a transparent color instead.
            dataSetToday.setValueTextSize(0f);
            dataSetToday.setDrawFilled(true);
            dataSetToday.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.fill_gradient_color_below_line));
            lineData.addDataSet(dataSetToday);
            LineDataSet dataSetYesterday = new LineDataSet(dataYesterday, getString(R.string.statistics_message_real_yesterday));
            dataSetYesterday.setHighlightEnabled(true);
            dataSetYesterday.setColor(CommonUtils.parseColor("#CCCCCC"));
            dataSetYesterday.setValueTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.colorTransparent));
            lineData.addDataSet(dataSetYesterday);
            messageChartLine.setData(lineData);
            // Clears any highlight left over from the previously shown data.
            messageChartLine.highlightValue(null);
            float yMax;
            // Empty sets are checked by size before getYMax is used. For example, today's maximum
            // 37 and yesterday's 52 pick 52, and the axis maximum becomes 55.
            if (dataToday.size() == 0 && dataYesterday.size() == 0) {
                yMax = 0;
            } else if (dataToday.size() != 0 && dataYesterday.size() == 0) {
                yMax = dataSetToday.getYMax();
            } else if (dataToday.size() == 0 && dataYesterday.size() != 0) {
                yMax = dataSetYesterday.getYMax();
            } else {
                yMax = dataSetToday.getYMax() > dataSetYesterday.getYMax() ? dataSetToday.getYMax() : dataSetYesterday.getYMax();
            }
            messageChartLine.getAxisLeft().setAxisMaximum(getClosestMultipleOfFive(yMax));
            messageChartLine.invalidate();

            // The marker receives the same lists that are drawn, so its popup matches the chart.
            markerViewMessageReal.setListToday(dataToday);
            markerViewMessageReal.setListYesterday(dataYesterday);

            // 选中最后一个点进行展示（第一次进入）
            if ((currentTabMessageReal == R.id.message_real_total && isFirstlySwitchMessageRealTotal)
                    || (currentTabMessageReal == R.id.message_real_hour && isFirstlySwitchMessageRealHour)) {
                // The flag is cleared before selecting the point, so this block runs at most once
                // per sub-tab.
                if (currentTabMessageReal == R.id.message_real_total) {
                    isFirstlySwitchMessageRealTotal = false;
                } else if (currentTabMessageReal == R.id.message_real_hour) {
                    isFirstlySwitchMessageRealHour = false;
                }
                if (dataToday.size() > 0) {
                    updatePoint(dataToday.get(dataToday.size() - 1));
                } else {
                    // With no points for today, passing null leaves the comparison texts
                    // unchanged.
                    updatePoint(null);
                }
            }
        }
    }

    /**
     * Uses the point's x value as an index into the yesterday and last-week lists of the selected
     * data; an index past a list's end counts as 0. Points whose x lies past today's list only
     * show the marker and leave the texts unchanged.
     */
    private void updatePoint(Entry e) {
        if (e != null) {
            int x = (int) e.getX();
            float y = e.getY();
            float yYesterday = 0, yLastWeek = 0;
            GridLayout group;
            List<Entry> dataYesterday, dataLastWeek;
            boolean isOutToday = true;
            switch (currentTabMessageReal) {
                case R.id.message_real_total:
                    group = vMessageRealTotalAccountRow;
                    dataYesterday = dataMessageRealTotal.getDataYesterday();
                    dataLastWeek = dataMessageRealTotal.getDataLastWeek();
                    yYesterday = x < dataYesterday.size() ? dataYesterday.get(x).getY() : 0;
                    yLastWeek = x < dataLastWeek.size() ? dataLastWeek.get(x).getY() : 0;
                    isOutToday = x < dataMessageRealTotal.getDataToday().size() ? false : true;
                    break;
                case R.id.message_real_hour:
                    group = vMessageRealHourAccountRow;
                    dataYesterday = dataMessageRealHour.getDataYesterday();
                    dataLastWeek = dataMessageRealHour.getDataLastWeek();
                    yYesterday = x < dataYesterday.size() ? dataYesterday.get(x).getY() : 0;
                    yLastWeek = x < dataLastWeek.size() ? dataLastWeek.get(x).getY() : 0;
                    isOutToday = x < dataMessageRealHour.getDataToday().size() ? false : true;
                    break;
                default:
                    // Reached only when currentTabMessageReal is neither real-time sub-tab id.
                    throw new RuntimeException("illegal tab index");
            }
            if (!isOutToday && group != null) {
                ((TextView) group.findViewWithTag("message_real_count")).setText("" + ((Float) e.getY()).intValue());
                TextView vYesterday = group.findViewWithTag("message_real_periodical_yesterday");
                // A base of 0 gives "0%" when today is also 0, otherwise the infinity string, both
                // in black, so no division by zero happens.
                if (yYesterday == 0) {
                    if (y == 0) {
                        vYesterday.setText("0%");
                    } else {
                        vYesterday.setText(R.string.statistics_message_real_infinity);
                    }
                    vYesterday.setTextColor(colorZero);
                } else {
                    // Percentage change against yesterday: y 150 and yesterday 120 give 25, shown
                    // as "25%" in red; y 90 gives -25, shown as "-25%" in green.
                    float proportion = (y / yYesterday - 1) * 100;
                    vYesterday.setText(df.format(proportion) + "%");
                    vYesterday.setTextColor(proportion > 0 ? colorPossitive : (proportion < 0 ? colorNegative : colorZero));
                }
                TextView vLastWeek = group.findViewWithTag("message_real_periodical_last_week");
                if (yLastWeek == 0) {
                    if (y == 0) {
                        vLastWeek.setText("0%");
                    } else {
                        vLastWeek.setText(R.string.statistics_message_real_infinity);
                    }
                    vLastWeek.setTextColor(colorZero);
                } else {
                    // Same rule against last week: y 60 and last week 80 give -25, shown in
                    // colorNegative.
                    float proportion = (y / yLastWeek - 1) * 100;
                    vLastWeek.setText(df.format(proportion) + "%");
                    vLastWeek.setTextColor(proportion > 0 ? colorPossitive : (proportion < 0 ? colorNegative : colorZero));
                }
            }
        }
    }
    // endregion

    // region 消息统计

    private void initMessageTotal() {
        // Configured like the line chart's axes, but the x formatter is set on each refresh
        // because it depends on the selected sub-tab.
        XAxis xAxis = messageChartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        YAxis yAxis = messageChartBar.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setSpaceMin(0);
        yAxis.setLabelCount(6, true);
        yAxis.setTextColor(ContextCompat.getColor(mContext, zenmeto.cn.xiaohui.user.R.color.defaultHintColor));
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        messageChartBar.setNoDataText(getString(R.string.statistics_no_data));
        messageChartBar.getAxisRight().setEnabled(false);
        messageChartBar.getDescription().setEnabled(false);
        messageChartBar.setScaleEnabled(false);
        messageChartBar.setMarker(markerViewMessageTotal);
    }

    /**
     * Chooses entries, axis formatter, marker axis type and averaging divisor from the selected
     * total sub-tab, then draws the bars and writes the sum and average texts.
     */
    private void refreshMessageTotal() {
        List<BarEntry> entries = null;
        XAxis xAxis = messageChartBar.getXAxis();
        int dayOfMonth = 0;
        // The date sub-tab shows only the sum, so the average row and splitter are hidden.
        if (currentTabMessageTotal == R.id.message_total_date) {
            markerViewMessageTotal.setxAxisType(1);
            xAxis.setValueFormatter(new ValueFormatterDate());
            entries = dataMessageTotal.getDataMessageTotalDate();
            vMessageTotalAverageRow.setVisibility(View.GONE);
            vMessageTotalSplitter.setVisibility(View.GONE);
        } else {
            if (currentTabMessageTotal == R.id.message_total_week) {
                markerViewMessageTotal.setxAxisType(2);
                xAxis.setValueFormatter(new ValueFormatterWeek());
                entries = dataMessageTotal.getDataMessageTotalWeek();
                // Pads the week to seven bars with y -1 at the following x positions, for example
                // three entries at x 0 to 2 gain entries at x 3 to 6. messageTotalCalculate skips
                // -1. The list belongs to dataMessageTotal, so a later refresh of the same data
                // finds seven entries and adds none.
                if (entries != null) {
                    int size = entries.size();
                    for (int i = 0; i < 7 - size; i++) {
                        entries.add(new BarEntry(size + i, -1));
                    }
                }
            } else if (currentTabMessageTotal == R.id.message_total_month) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(current);
                // Calendar months are 0-based, so 1 is added before the month is passed to the
                // marker and the formatter.
                int month = calendar.get(Calendar.MONTH) + 1;
                markerViewMessageTotal.setxAxisType(3);
                markerViewMessageTotal.setMonth(month);
                xAxis.setValueFormatter(new ValueFormatterMonth(month));
                entries = dataMessageTotal.getDataMessageTotalMonthDefalut();
                // When the shown month and year match DateUtil's current month and year, the day of
                // current is the divisor, so the average covers only the days so far.
                dayOfMonth = (DateUtil.getInstance().getCurrentMonth() != month
                        || DateUtil.getInstance().getCurrentYear() != calendar.get(Calendar.YEAR)) ? 0 : calendar.get(Calendar.DAY_OF_MONTH);
            } else if (currentTabMessageTotal == R.id.message_total_year) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(current);
                markerViewMessageTotal.setxAxisType(4);
                xAxis.setValueFormatter(new ValueFormatterYear());
                entries = dataMessageTotal.getDataMessageTotalYear();
                // For the current year the divisor is current's month number, so a current in
                // March divides by 3; for other years 0 makes messageTotalCalculate divide by the
                // number of entries with data.
                dayOfMonth = DateUtil.getInstance().getCurrentYear() != calendar.get(Calendar.YEAR) ? 0 : calendar.get(Calendar.MONTH) + 1;
            }
            vMessageTotalAverageRow.setVisibility(View.VISIBLE);
            vMessageTotalSplitter.setVisibility(View.VISIBLE);
        }
        // A null list becomes empty so the sum and average are computed as 0 and the chart gets an
        // empty data set.
        entries = entries == null ? Collections.EMPTY_LIST : entries;
        Map<String, String> data = messageTotalCalculate(entries, dayOfMonth);
        // The unit 条 is appended to both the sum and the average.
        vMessageTotalSum.setText(data.get(KEY_SUM) + "条");
        vMessageTotalAverage.setText(data.get(KEY_AVERAGE) + "条");
        BarDataSet barDataSet = new BarDataSet(entries, "bar_chart");
        barDataSet.setColor(getResources().getColor(R.color.blue));
        barDataSet.setValueTextSize(0f);
        BarData barData = new BarData(barDataSet);
        // Bars take half of each x step, and setFitBars widens the x range so the first and last
        // bars are not cut off.
        barData.setBarWidth(0.5f);
        messageChartBar.setData(barData);
        messageChartBar.setFitBars(true);
        messageChartBar.getLegend().setEnabled(false);
        messageChartBar.highlightValue(null);
        // An empty data set uses 0, which getClosestMultipleOfFive turns into an axis maximum of
        // 5.
        double yMax = entries.size() == 0 ? 0 : barDataSet.getYMax();
        messageChartBar.getAxisLeft().setAxisMaximum(getClosestMultipleOfFive(yMax));
        messageChartBar.notifyDataSetChanged();
        messageChartBar.invalidate();
    }

    /**
     * Shifts current by value periods of the selected total sub-tab (-1, 0 or +1), rewrites the
     * period label, and either redraws from the cache (0) or requests data for the new period.
     */
    private void messageTotalRelativeTime(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(current);
        if (currentTabMessageTotal == R.id.message_total_date) {
            // The forward step is refused when the unshifted current falls on today or later, as
            // judged by isAfterNow.
            if (value == 1 && isAfterNow(calendar)) {
                return;
            }
            calendar.add(Calendar.DAY_OF_MONTH, value);
            current = calendar.getTime();
            // The label shows year, month and day with Chinese unit characters and no zero
            // padding.
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月d日").format(current));
        } else if (currentTabMessageTotal == R.id.message_total_week) {
            if (value == 1 && isAfterNow(calendar)) {
                return;
            }
            calendar.add(Calendar.WEEK_OF_YEAR, value);
            current = calendar.getTime();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). On a Wednesday (4) the range
            // starts 3 days earlier and ends 3 days later, giving Sunday to Saturday.
            int currentW = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_MONTH, 1 - currentW);
            Date c1 = calendar.getTime();
            // The calendar is reset to current because it was moved to the week's start just
            // above.
            calendar.setTime(current);
            calendar.add(Calendar.DAY_OF_MONTH, 7 - currentW);
            Date c2 = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月d日").format(c1) + " ~ " + new SimpleDateFormat("yyyy年M月d日").format(c2));
        } else if (currentTabMessageTotal == R.id.message_total_month) {
            if (value == 1 && isAfterNow(calendar)) {
                return;
            }
            calendar.add(Calendar.MONTH, value);
            current = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年M月").format(current));
        } else if (currentTabMessageTotal == R.id.message_total_year) {
            if (value == 1 && isAfterNow(calendar)) {
                return;
            }
            calendar.add(Calendar.YEAR, value);
            current = calendar.getTime();
            vMessageTotalTime.setText(new SimpleDateFormat("yyyy年").format(current));
        }
        if (value != 0) {
            // Both arrows stay disabled until the response arrives, so no second shift changes
            // current while a request is pending.
            vMessageTotalPrevious.setEnabled(false);
            vMessageTotalNext.setEnabled(false);
            service.getMessageTotal(current, data -> {
                dataMessageTotal = data;
                refreshMessageTotal();
                vMessageTotalPrevious.setEnabled(true);
                vMessageTotalNext.setEnabled(true);
            });
        } else {
            // A zero shift keeps the already loaded data.
            refreshMessageTotal();
        }
    }

    private boolean isAfterNow(Calendar calendar) {
        Calendar selectCalendar = Calendar.getInstance();
        // The selected date is set to 01:00 and now to 00:00, so the same day counts as after.
        selectCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 1, 0, 0);
        // Today's date at midnight, compared against the selected day at 01:00.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        if (selectCalendar.getTime().after(nowCalendar.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * Adds every y value other than -1 and counts those entries in empty. The divisor is days, or
     * that count when days is 0. Values 10, 20, -1, -1 with days 0 give sum "30" and average "15";
     * with days 3 the average is "10". The sum is truncated to an int.
     */
    private Map<String, String> messageTotalCalculate(List<BarEntry> beans, int days) {
        Map<String, String> map = new HashMap<>(10);
        if (beans != null) {
            int empty = 0;
            double sum = 0;
            for (BarEntry bean : beans) {
                float count = bean.getY();
                // -1 marks padding entries without data
                if (count != -1) {
                    sum += count;
                    empty++;
                }
            }
            days = days == 0 ? empty : days;
            map.put(KEY_SUM, "" + ((Double)sum).intValue());
            // A divisor of 0 (no entries with data) gives an average of "0" instead of dividing.
            map.put(KEY_AVERAGE, days == 0 ? "0" : df.format((sum / days)));
        }
        return map;
    }
    // endregion

    // region 工具
    private int getClosestMultipleOfFive(double d) {
        // Rounds d up to a whole number (a whole nonzero d stays, anything else goes to floor +
        // 1), then the loop adds up to four steps to reach a multiple of five. 12.3 gives 13 and
        // then 15, 20 stays 20, and 0 gives 1 and then 5.
        int i = (int) Math.floor(d) + ((d != 0 && d - Math.floor(d) <= 0) ? 0 : 1);
        if (i % 5 != 0) {
            for (int count = 0; count < 4; count++) {
                i++;
                if (i % 5 == 0) {
                    break;
                }
            }
        }
        return i;
    }
    // endregion

}
