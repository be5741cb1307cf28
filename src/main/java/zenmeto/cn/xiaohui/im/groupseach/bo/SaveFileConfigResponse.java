/*
 * Reads a server list of per-file-type retention settings and turns it into a retention length in
 * milliseconds for images (type 1), videos (type 2) and other files (type 3). getTimeLimitByType
 * walks fileTypeConfigList and returns the converted duration of the first entry whose type
 * matches and whose saveType is 2, or -1 when there is none. SaveFileConfigBean converts its num
 * and unit pair using fixed 30-day months and 360-day years.
 */
package zenmeto.cn.xiaohui.im.groupseach.bo;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.http.BaseResponse;

public class SaveFileConfigResponse extends BaseResponse<ArrayList<SaveFileConfigResponse.SaveFileConfigBean>> implements Serializable {
  public   List<SaveFileConfigBean> fileTypeConfigList  = new ArrayList<>();



    public List<SaveFileConfigBean> getFileTypeConfigList() {
        return fileTypeConfigList;
    }

    public long getImageTimeLimit(){
        return getTimeLimitByType(1);
    }

    public long getVideoTimeLimit(){
        return getTimeLimitByType(2);
    }

    public long getFileTimeLimit(){
        return getTimeLimitByType(3);
    }

    /**
     * Entries that match the type but are not limited are skipped, so a later limited entry for
     * the same type can still win. For example, the list [{fileType:2, saveType:2, num:3,
     * unit:"day"}] makes getVideoTimeLimit return 3 * 86,400,000 = 259,200,000, while
     * getImageTimeLimit returns -1.
     */
    private long getTimeLimitByType(int type){
        long timeStamp = -1L;
       if(CommonUtils.isListNotEmpty(getFileTypeConfigList())){
           for (SaveFileConfigBean datum : getFileTypeConfigList()) {
              if(datum.getFileType() == type){
                 if(datum.isLimit()){
                    return datum.getLimitTime();
                 }
              }
           }
       }
       return timeStamp;
    }

    public static class SaveFileConfigBean implements Serializable{

        /**
         * An hour is 3,600,000 ms. The day, month (30 days) and year (12 months, so 360 days)
         * constants build on it, giving 86,400,000, 2,592,000,000 and 31,104,000,000.
         */
        private static long SINGLE_HOUR_TIME_STAMP =    1000 * 60 * 60;

        private static long SINGLE_DAY_TIME_STAMP = SINGLE_HOUR_TIME_STAMP * 24;

        private static long SINGLE_MONTH_TIME_STAMP = SINGLE_DAY_TIME_STAMP * 30;

        private static long SINGLE_YEAR_TIME_STAMP = SINGLE_MONTH_TIME_STAMP * 12;

        /**
         * 文件类型 1:图像 2:视频 3:文件.
         */
        private int fileType;
        private int saveType;
        private int num;
        private String unit ;

        public int getFileType() {
            return fileType;
        }

        public boolean isImageFileType(){
            return fileType == 1;
        }

        public boolean isVideoFileType(){
            return fileType == 2;
        }

        /**
         * Only saveType 2 counts as limited; getTimeLimitByType treats any other value as having
         * no limit.
         */
        public boolean isLimit(){
           return saveType == 2;
        }

        /**
         * The int num is widened to long by the long constants, so the products do not overflow
         * int. An unknown unit gives 0, and a null unit makes the string switch throw
         * NullPointerException.
         */
        public long getLimitTime(){
            switch (unit){
                case "hour":
                    return num * SINGLE_HOUR_TIME_STAMP;
                case "day":
                    return num * SINGLE_DAY_TIME_STAMP;
                case "month":
                    return  num * SINGLE_MONTH_TIME_STAMP;
                case "year":
                    return  num * SINGLE_YEAR_TIME_STAMP;
                default:
                    return 0;

            }
        }

    }
}
