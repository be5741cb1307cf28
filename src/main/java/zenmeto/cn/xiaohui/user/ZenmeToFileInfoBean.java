/*
 * Serializable holder for one file's path, timing, counters, size, catalog, text fields, key and
 * two URLs, exposed through plain getters and setters and printed by toString.
 */
package zenmeto.cn.xiaohui.user;

import java.io.Serializable;

public class ZenmeToFileInfoBean implements Serializable {
    private String filePath;
    /**
     * duration, recordTime and fileSize are boxed Longs, so they start as null and their getters
     * can return null; the int counters and catalog start at 0.
     */
    private Long duration;
    private Long recordTime;
    private int priseTime;
    private int downloadTime;
    private int playTime;
    private Long fileSize;
    private int catalog;

    private String comment;
    private String fileContent;
    private String key;
    private String doc_url;
    private String share_url;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public int getPriseTime() {
        return priseTime;
    }

    public void setPriseTime(int priseTime) {
        this.priseTime = priseTime;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. String fields are wrapped in single quotes, so
        // a null string shows as 'null', while a null Long prints as bare null.
        return "ZenmeToFileInfoBean{" +
                "filePath='" + filePath + '\'' +
                ", duration=" + duration +
                ", recordTime=" + recordTime +
                ", priseTime=" + priseTime +
                ", downloadTime=" + downloadTime +
                ", playTime=" + playTime +
                ", fileSize=" + fileSize +
                ", catalog=" + catalog +
                ", comment='" + comment + '\'' +
                ", fileContent='" + fileContent + '\'' +
                ", key='" + key + '\'' +
                ", doc_url='" + doc_url + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
