package zenmeto.cn.xiaohui.im.censor.report;

/**
 * @ClassName ReportType
 * 用户行为类型, 2举报。 3-im敏感词上报。 4-敏感词申诉
 */
public class ReportType {
    /**
     * Sent as the body's data source; appeal() sets APPEAL before reporting.
     */
    public final static int REPORT = 2;
    public final static int IM_REPORT = 3;
    public final static int APPEAL = 4;
}
