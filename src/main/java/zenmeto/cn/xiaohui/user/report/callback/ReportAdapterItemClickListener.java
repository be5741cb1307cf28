package zenmeto.cn.xiaohui.user.report.callback;

/**
 * A report reason was picked: its type and the title to show.
 */
public interface ReportAdapterItemClickListener {

    void onReportItemClick(int type, String reportTitle);
}
