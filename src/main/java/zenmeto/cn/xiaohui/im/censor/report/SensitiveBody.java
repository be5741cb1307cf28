/*
 * Describes one flagged message for reporting and storage. The constructor sets the message id,
 * time, app name, sender uid and name, and the text. dataSource starts as ReportType.IM_REPORT,
 * and extendData and the hit list are set afterwards. BeanTransformer stores the whole object as
 * JSON, with id as the row's message id and uid as its user id, so both need values for the row to
 * be found again by user.
 */
package zenmeto.cn.xiaohui.im.censor.report;

import java.io.Serializable;
import java.util.List;

/**
 * What is reported about a flagged message: the message (id, time, text), its sender, the censor's
 * hits and its whole answer (extendData), and why it is reported (dataSource, a {@link ReportType}).
 */
public class SensitiveBody implements Serializable {
    private String id;
    private long time;
    private String appName;
    private String uid;
    private String name;
    private String content;
    /**
     * The default applies to objects built with the constructor; setDataSource overrides it.
     */
    private int dataSource = ReportType.IM_REPORT;
    private String extendData;
    /**
     * Null until setSensitiveReportList is called.
     */
    private List<SensitiveHit> sensitiveReportList;

    public SensitiveBody(String id, long time, String appName, String uid, String name, String content) {
        this.id = id;
        this.time = time;
        this.appName = appName;
        this.uid = uid;
        this.name = name;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getAppName() {
        return appName;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public List<SensitiveHit> getSensitiveReportList() {
        return sensitiveReportList;
    }

    public void setSensitiveReportList(List<SensitiveHit> sensitiveReportList) {
        this.sensitiveReportList = sensitiveReportList;
    }

    /** The words of one kind of finding. */
    public static class SensitiveHit implements Serializable {
        /**
         * Set only by the constructor; with no setters, type, subType and the list reference stay
         * as built.
         */
        private int type;
        private int subType;
        private List<String> hits;

        public SensitiveHit(int type, int subType, List<String> hits) {
            this.type = type;
            this.subType = subType;
            this.hits = hits;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public List<String> getHits() {
            return hits;
        }
    }
}
