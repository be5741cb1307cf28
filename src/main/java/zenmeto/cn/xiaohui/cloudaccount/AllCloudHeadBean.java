/*
 * Holds the data for a list header row: an icon path fetched through a serializable callback, a
 * display-name resource id, an empty flag and a description URL. The inherited display name and
 * description return null and the default source id returns 0, so callers read the header through
 * its own getters instead.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.io.Serializable;

/**
 * 列表header类
 */
public class AllCloudHeadBean extends AbstractCloudAccount {
    private FilePathCallBack filePathCallBack;
    private int disPlayNameId;
    private boolean isEmpty ;
    private String desUrl ;
    public AllCloudHeadBean(FilePathCallBack filePathCallBack  , int disPlayNameId , boolean isEmpty , String desUrl){
        this.filePathCallBack = filePathCallBack ;
        this.disPlayNameId = disPlayNameId ;
        this.isEmpty = isEmpty ;
        this.desUrl = desUrl ;
    }

    /**
     * Leaves isEmpty false and desUrl null, their Java defaults.
     */
    public AllCloudHeadBean(FilePathCallBack filePathCallBack  , int disPlayNameId){
        this.filePathCallBack = filePathCallBack ;
        this.disPlayNameId = disPlayNameId ;
    }


    public interface FilePathCallBack extends Serializable {
        public String getPath();
    }


    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getDisplayDesc() {
        return null;
    }



    /**
     * Asks the callback on every call, so the path is whatever it returns at that moment.
     */
    public String getIconPath() {
        return filePathCallBack.getPath();
    }

    public int getDisPlayNameId() {
        return disPlayNameId;
    }

    public void setDisPlayNameId(int disPlayNameId) {
        this.disPlayNameId = disPlayNameId;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }
}
