/*
 * Holds a log-upload settings record that Gson fills from JSON, plus a list of ExclusionBean
 * overrides. The SerializedName keys map snake_case JSON names such as max_days onto the fields.
 * getExclusionBean repacks the top-level settings into an ExclusionBean, so callers can handle the
 * defaults and the exclusion entries in the same shape.
 */
package zenmeto.cn.xiaohui.helper.log.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Description implements Serializable {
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
     * Has no SerializedName, so Gson matches the JSON key exclusions by the field name. The list
     * stays null when that key is absent.
     */
    private List<ExclusionBean> exclusions;

    /**
     * Builds a new ExclusionBean on each call from the five fields both classes share. userNames
     * is left unset and the exclusions list is not carried over, so the result describes only the
     * top-level defaults.
     */
    public ExclusionBean getExclusionBean() {
        ExclusionBean exclusionBean = new ExclusionBean();
        exclusionBean.setMaxDays(maxDays);
        exclusionBean.setIncludeToday(includeToday);
        exclusionBean.setAdditionalDates(additionalDates);
        exclusionBean.setUploadLogFilesCategories(uploadLogFilesCategories);
        exclusionBean.setOnOff(onOff);
        return exclusionBean;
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

    public List<ExclusionBean> getExclusions() {
        return exclusions;
    }

    public void setExclusions(List<ExclusionBean> exclusions) {
        this.exclusions = exclusions;
    }

    /**
     * The exclusions list prints through each element's own toString. ExclusionBean does not
     * override it, so each entry appears as a class name and hash rather than its field values.
     */
    @Override
    public String toString() {
        return "Description{" +
                "maxDays=" + maxDays +
                ", includeToday=" + includeToday +
                ", additionalDates='" + additionalDates + '\'' +
                ", uploadLogFilesCategories='" + uploadLogFilesCategories + '\'' +
                ", onOff='" + onOff + '\'' +
                ", exclusions=" + exclusions +
                '}';
    }
}
