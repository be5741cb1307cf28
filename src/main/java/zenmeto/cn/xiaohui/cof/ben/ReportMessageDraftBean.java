/*
 * Holds a draft's text and media paths as Serializable fields with no checks, so the draft can be
 * passed or stored whole.
 */
package zenmeto.cn.xiaohui.cof.ben;

import java.io.Serializable;
import java.util.List;

/**
 * An unsent notice kept as a draft: its text, picked images and files, and the recorded video.
 */
public class ReportMessageDraftBean implements Serializable {

    private String content;
    private List<String> imagePaths;
    private List<String> filePaths;
    private String videoFilepath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to the caller's list show up in
     * the draft; getImagePaths hands back that same list.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }
}
