package zenmeto.cn.xiaohui.user.report;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The complaint ReportDetailActivity fills and ReportApi.submit sends: who reports whom (a user or
 * a group), the chosen categories, when it happened, the description and the uploaded pictures.
 */
public class ReportSubmitBean implements Serializable {
    public String token;
    public String firstCategory;
    public String secondCategory;
    public String happenDate;
    public String domainName;
    public String feedbackImUserName;
    public String feedbackUser;
    public String targetObject;
    public String targetObjectId;
    public String description;
    public ArrayList<FileObject> files;

    /**
     * One uploaded picture of the complaint.
     */
    public static class FileObject implements Serializable {
        public String filePath;
    }
}
