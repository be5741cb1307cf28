/*
 * Request body for publishing a message. There are four constructors: attached files with local
 * and uploaded paths, share-info text, a space link given by icon, title and url, and that link
 * plus a price. Every constructor sets fileType, content, access mode, recipients and the comment
 * and share flags. Fields a constructor does not take stay null, false or 0. getAtComposeString
 * joins the mentioned ids into one comma-separated string.
 */
package zenmeto.cn.xiaohui.cof.ben;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * 发布信息实体
 */
public class ReportMessageRequestBean extends BaseBen {
    private int     fileType;
    private String  content;
    private String  shareInfo;
    /**
     * Boxed, so share can hold null, but every constructor sets it.
     */
    @SerializedName("share")
    private Boolean share;
    private List<String> filePath;
    /**
     * Device-side paths, kept apart from filePath, which the first constructor fills with the
     * uploaded paths.
     */
    private List<String> localFilePath;
    private List<String> fileExtendAttr;
    private List<String> atArrays;
    /**
     * Stays null unless the price constructor is used. Gson leaves null fields out of its output
     * by default.
     */
    private Float    price;
    private String   spaceIconPath;
    private String   spaceTitle;
    private String   spaceUrl;
    private boolean  commentEnable;
    private int      accessMode;
    private List<RequestPersonBean> person;

    /**
     * noticeShareType is stored as fileType, accessModel as accessMode, and mList as person. No
     * share info, space fields or price are set.
     */
    public ReportMessageRequestBean(int noticeShareType, String content, List<String> localPath, List<String> uploadPaths, int accessModel, ArrayList<RequestPersonBean> mList, boolean commentEnable, boolean shareEnable) {
        this.fileType        = noticeShareType;
        this.content         = content;
        this.localFilePath   = localPath;
        this.filePath        = uploadPaths;
        this.commentEnable   = commentEnable;
        this.accessMode      = accessModel;
        this.person          = mList;
        this.share           = shareEnable;
    }

    /**
     * For text sharing: no file lists or space fields are set, and shareInfo carries the shared
     * content.
     */
    public ReportMessageRequestBean(int fileType, String content, String shareInfo, int accessMode, List<RequestPersonBean> person, boolean commentEnable, boolean shareEnable) {
        this.fileType        = fileType;
        this.content         = content;
        this.shareInfo       = shareInfo;
        this.commentEnable   = commentEnable;
        this.accessMode      = accessMode;
        this.person          = person;
        this.share           = shareEnable;
    }

    /**
     * For a space link: the icon path, title and url are set, and price stays null.
     */
    public ReportMessageRequestBean(int fileType, String content, String spaceIconPath, String spaceTitle, String spaceUrl, int accessMode, List<RequestPersonBean> person, boolean commentEnable, boolean shareEnable){
        this.content         = content;
        this.spaceIconPath   = spaceIconPath;
        this.spaceTitle      = spaceTitle;
        this.spaceUrl        = spaceUrl;
        this.fileType        = fileType;
        this.commentEnable   = commentEnable;
        this.accessMode      = accessMode;
        this.person          = person;
        this.share           = shareEnable;
    }

    /**
     * Same as the space-link constructor, plus a price, which may itself be null.
     */
    public ReportMessageRequestBean(int fileType, String content, String spaceIconPath, String spaceTitle, String spaceUrl,Float price, int accessMode, List<RequestPersonBean> person, boolean commentEnable, boolean shareEnable){
        this.content         = content;
        this.spaceIconPath   = spaceIconPath;
        this.spaceTitle      = spaceTitle;
        this.spaceUrl        = spaceUrl;
        this.price           = price;
        this.fileType        = fileType;
        this.commentEnable   = commentEnable;
        this.accessMode      = accessMode;
        this.person          = person;
        this.share           = shareEnable;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }

    public List<String> getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(List<String> localFilePath) {
        this.localFilePath = localFilePath;
    }

    public List<String> getFileExtendAttr() {
        return fileExtendAttr;
    }

    public void setFileExtendAttr(List<String> fileExtendAttr) {
        this.fileExtendAttr = fileExtendAttr;
    }

    public List<String> getAtArrays() {
        return atArrays;
    }

    /**
     * ["a","b"] gives "a,b". A null or empty list gives "". Each id is appended with a comma after
     * it, and the last comma is then dropped.
     */
    public String getAtComposeString(){
        StringBuilder atUserString = new StringBuilder("");
        if (CommonUtils.isListNotEmpty(atArrays)) {
            for (String manId : atArrays) {
                atUserString.append(manId).append(",");
            }
        }
        // 去掉末尾的逗号
        if (atUserString.length() > 0) {
            atUserString.deleteCharAt(atUserString.length() - 1);
        }
        return atUserString.toString();
    }


    public void setAtArrays(List<String> atArrays) {
        this.atArrays = atArrays;
    }
}
