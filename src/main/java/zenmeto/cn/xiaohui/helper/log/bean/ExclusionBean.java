/*
 * Carries one set of log-upload settings with the same JSON keys as Description, plus user_names.
 * It is filled either by Gson from an exclusions entry or by Description.getExclusionBean, which
 * copies every field except userNames.
 */
package zenmeto.cn.xiaohui.helper.log.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExclusionBean implements Serializable {
    /**
     * Primitive fields, so after a Gson parse a missing max_days key leaves 0 and a missing
     * include_today key leaves false.
     */
    @SerializedName("max_days")
    private int maxDays;
    @SerializedName("include_today")
    private boolean includeToday;
    @SerializedName("additional_dates")
    private String additionalDates;
    @SerializedName("upload_log_files_categories")
    private String uploadLogFilesCategories;
    @SerializedName("on_off")
    private String onOff;
    /**
     * The only field absent from Description. It is null when built by
     * Description.getExclusionBean or when the JSON omits user_names, and it is kept as one raw
     * String rather than a list.
     */
    @SerializedName("user_names")
    private String userNames;

    public String getUserNames() {
        return userNames;
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public boolean isIncludeToday() {
        return includeToday;
    }

    public void setIncludeToday(boolean includeToday) {
        this.includeToday = includeToday;
    }

    public String getAdditionalDates() {
        return additionalDates;
    }

    public void setAdditionalDates(String additionalDates) {
        this.additionalDates = additionalDates;
    }

    public String getUploadLogFilesCategories() {
        return uploadLogFilesCategories;
    }

    public void setUploadLogFilesCategories(String uploadLogFilesCategories) {
        this.uploadLogFilesCategories = uploadLogFilesCategories;
    }

    public String getOnOff() {
        return onOff;
    }

    public void setOnOff(String onOff) {
        this.onOff = onOff;
    }
}
