package zenmeto.cn.xiaohui.cof.ben;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of api/announcement/getByPicture: data is how many notices the user posted, value the
 * notices' files (fileType 1 image, 2 video) that the contact page shows.
 */
public class NoticeBoardUserImagePojo implements Serializable {

    private int code;
    private String message;
    private int data;
    private List<ValueBean> value;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean implements Serializable {
        private int fileType;
        private List<String> filePath;

        public int getFileType() {
            return fileType;
        }

        public List<String> getFilePath() {
            return filePath;
        }
    }
}
