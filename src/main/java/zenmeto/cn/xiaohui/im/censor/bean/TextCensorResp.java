/*
 * Top-level censor answer read by Gson; its data list holds the DataBean findings.
 */
package zenmeto.cn.xiaohui.im.censor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The text censor's answer: the conclusion (1 passed, 2 unqualified, 3 suspected, 4 failed) and
 * its findings.
 */
public class TextCensorResp implements Serializable {
    /**
     * These snake_case names must match the answer's JSON keys; the getters expose them in
     * camelCase.
     */
    private long log_id;
    private String conclusion;
    private int conclusionType;
    private List<DataBean> data;
    /**
     * An answer without error_code leaves it 0, and error_msg stays null.
     */
    private int error_code;
    private String error_msg;

    public long getLogId() {
        return log_id;
    }

    public String getConclusion() {
        return conclusion;
    }

    public int getConclusionType() {
        return conclusionType;
    }

    public void setConclusionType(int conclusionType) {
        this.conclusionType = conclusionType;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getErrorCode() {
        return error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    /**
     * Omits log_id and the error fields; data prints through DataBean.toString.
     */
    @Override
    public String toString() {
        return "TextCensorResp{conclusion='" + conclusion + "', conclusionType=" + conclusionType + ", data=" + data + "}";
    }
}
