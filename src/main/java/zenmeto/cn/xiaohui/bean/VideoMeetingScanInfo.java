/*
 * Models a response that lists shareable items in three groups (desktops, files and screens),
 * which Gson decodes from the desktop, file and screen keys, plus a quick_share flag. All three
 * item classes implement IVideoMeeting, so callers can show and toggle them through one interface.
 * getType tells them apart as 1, 2 or 3, getImage picks an icon, and setShare and isShare write
 * and read each item's addShare flag. Only File gives real answers for getCode, all and isFold;
 * Desktop and Screen return fixed null, -1 and false.
 */
package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

public class VideoMeetingScanInfo extends BaseResp{

    @SerializedName("desktop")
    public List<Desktop> desktops;
    @SerializedName("file")
    public List<File> files;
    @SerializedName("screen")
    public List<Screen> screens;
    public boolean quick_share;



    /**
     * The nested classes have no SerializedName annotations, so the JSON keys must match these
     * field names, such as desktopName and outerId.
     */
    public static class Desktop implements IVideoMeeting{

        public String id;
        public String outerId;
        public boolean addShare;
        public String desktopName;
        public int catalog;

        @Override
        public String getImage() {
            if(catalog==1){
                return CloudAccountIcon.DESKTOP.getImagePathListener().getImagePath();
            }else if(catalog==2){
                return CloudAccountIcon.SSH.getImagePathListener().getImagePath();
            }else {
                return CloudAccountIcon.VNC.getImagePathListener().getImagePath();
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return desktopName;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public long getType() {
            return 1;
        }

        @Override
        public String getCode(boolean isNext) {
            return null;
        }

        @Override
        public int all() {
            return -1;
        }

        @Override
        public boolean isFold() {
            return false;
        }

        @Override
        public void setShare(boolean isShare) {
            this.addShare = isShare;
        }
    }

    public static class File implements IVideoMeeting{

        public String id;
        public String title;
        public String fileCode;
        public String fileUrl;
        public boolean isFolder;
        public int filePrivate;
        public String parCode;
        public  boolean addShare;

        @Override
        public void setShare(boolean share) {
            this.addShare = share;
        }

        @Override
        public String getImage() {
            return null;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public long getType() {
            return 2;
        }

        @Override
        public String getCode(boolean isNext) {
            return isNext?fileCode:parCode;
        }

        @Override
        public int all() {
            return filePrivate;
        }

        @Override
        public boolean isFold() {
            return isFolder;
        }
    }

    public static class Screen  implements  IVideoMeeting{

        public String id;
        public boolean addShare;
        public String url;
        public String title;
        public String outerId;

        @Override
        public String getImage() {
            return CloudAccountIcon.CAST_SCREEN_MANAGE.getImagePathListener().getImagePath();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return title;
        }

        @Override
        public boolean isShare() {
            return addShare;
        }

        @Override
        public long getType() {
            return 3;
        }

        @Override
        public String getCode(boolean isNext) {
            return null;
        }

        @Override
        public int all() {
            return -1;
        }

        @Override
        public boolean isFold() {
            return false;
        }

        @Override
        public void setShare(boolean isShare) {
            this.addShare = isShare;
        }

        @Override
        public String toString() {
            return "Screen{" +
                    "id='" + id + '\'' +
                    ", outerId='" + outerId + '\'' +
                    ", title='" + title + '\'' +
                    ", addShare=" + addShare +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * A common view of a shareable item. setShare is the only method that changes state, and it
     * writes the addShare field that isShare reads.
     */
    public interface IVideoMeeting{
         String getImage();
         String getId();
         String getName();
         boolean isShare();
         long getType();
         String getCode(boolean isNext);
         int all();
         boolean isFold();
         void setShare(boolean isShare);
    }



}
